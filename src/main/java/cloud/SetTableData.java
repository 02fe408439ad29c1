package cloud;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SetTableData {
	private ArrayList<String> fileName = new ArrayList<String>();

	public SetTableData(Bean b, JTable table_3) {
		fileName = b.getFileName();
		int j =0;
		// The names and the status come from another thread. Each wait yields, so they are read
		// again and the thread lets others run.
		while (fileName.size() <= 0)
			Thread.yield();
		// j counts the names already added, so each pass appends only names that arrived since;
		// the loop ends once b.isStatus() is true.
		while (b.isStatus() != true) {
			
			for (int i = j; i < fileName.size(); i++) {
				Object[] ob = new Object[2];

				ob[0] = fileName.get(i);
				ob[1] = "Uloading";
				DefaultTableModel model = (DefaultTableModel) table_3.getModel();

				model.addRow(ob);
				j++;
			}
			Thread.yield();
		}

	}
}
