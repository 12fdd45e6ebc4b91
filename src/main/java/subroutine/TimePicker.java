package subroutine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 時刻指定: the user picks an hour and a minute in steps of lnkstep. The dialog is built and shown
 * in the constructor, so with modal true the caller reads the result once it returns: OK sets
 * swTime true and savhh/savmm; 戻る or closing sets swTime false.
 */
public class TimePicker extends JDialog {

	private static final long serialVersionUID = 1L;

	public static boolean swTime = false;
	public static int savhh = 0;
	public static int savmm = 0;

	private JPanel jPanel = null;
	private JComboBox<String> cmbhh = null;
	private JComboBox<String> cmbmm = null;
	private JButton btnok = null;
	private JButton btnend = null;

	private int savstep = 5;

	//	*************************
	//	*—* コンストラクター *—*
	//	*************************
	/** lnkminutes is the first time shown, in minutes from midnight (480 = 8:00). */
	public TimePicker(JDialog owner, String title, boolean modal, int lnkminutes, int lnkstep) {
		super(owner, title, modal);
		swTime = false;
		savstep = lnkstep;
		this.setSize(260, 150);
		this.setLocationRelativeTo(owner);
		this.add(getJPanel(), null);
		// An off-step start such as 8:18 in steps of 5 shows 8:15.
		cmbhh.setSelectedIndex(lnkminutes / 60);
		cmbmm.setSelectedIndex((lnkminutes % 60) / savstep);
		setVisible(true);
	}

	//	---------------
	//	* jPanel
	//	---------------
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBackground(new Color(240, 255, 240));
			jPanel.setPreferredSize(new Dimension(260, 150));
			jPanel.setLayout(null);

			cmbhh = new JComboBox<String>();
			for (int hh = 0; hh < 24; hh++) {
				cmbhh.addItem(String.format("%02d", hh));
			}
			cmbhh.setBounds(30, 20, 60, 25);
			jPanel.add(cmbhh);
			JLabel lblhh = new JLabel("時");
			lblhh.setBounds(95, 20, 20, 25);
			jPanel.add(lblhh);

			cmbmm = new JComboBox<String>();
			for (int mm = 0; mm < 60; mm += savstep) {
				cmbmm.addItem(String.format("%02d", mm));
			}
			cmbmm.setBounds(125, 20, 60, 25);
			jPanel.add(cmbmm);
			JLabel lblmm = new JLabel("分");
			lblmm.setBounds(190, 20, 20, 25);
			jPanel.add(lblmm);

			jPanel.add(getBtnok());
			jPanel.add(getBtnend());
		}
		return jPanel;
	}

	//	---------------
	//	* OKボタン
	//	---------------
	private JButton getBtnok() {
		if (btnok == null) {
			btnok = new JButton("OK");
			btnok.setBounds(30, 65, 80, 28);
			btnok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					swTime = true;
					savhh = cmbhh.getSelectedIndex();
					savmm = cmbmm.getSelectedIndex() * savstep;
					setVisible(false);
				}
			});
		}
		return btnok;
	}

	//	---------------
	//	* 戻るボタン
	//	---------------
	private JButton getBtnend() {
		if (btnend == null) {
			btnend = new JButton("戻る");
			btnend.setBounds(130, 65, 80, 28);
			btnend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					swTime = false;
					setVisible(false);
				}
			});
		}
		return btnend;
	}
}
