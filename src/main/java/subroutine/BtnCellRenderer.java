package subroutine;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a table column as buttons; mode "del" gives the caption 削除. It only paints: the table's
 * mouse listener does the work.
 */
public class BtnCellRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public BtnCellRenderer(String mode) {
		if (mode.equals("del")) {
			setText("削除");
		}
		setFont(new Font("Monospaced", Font.BOLD, 12));
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
