/*
 * Seeds two categories and three products, then opens a Swing window. The window lists only the
 * Fruit products in a DynamicTableModel, edits the state through a combo box, and saves or deletes
 * through two buttons. The model is loaded on the main thread before the frame is built on the
 * event thread.
 */
package talledex.example;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import talledex.system.DataBaseManager;
import talledex.system.JpaController;
import talledex.table.mod.DynamicTableModel;

/**
 * Stores a few products in the in-memory database and shows them in an editable table.
 */
public class Example {

    public static void main(String[] args) {
        // Opens the talledexPU persistence unit and passes the data and template folder names to
        // the manager.
        DataBaseManager manager = new DataBaseManager("talledexPU", "data", "templates");
        Category fruit = new Category("Fruit");
        Category tools = new Category("Tools");
        JpaController categories = manager.getJpaController(Category.class);
        // The categories must be persisted before the products: Product.category carries
        // @ManyToOne without cascade, so persisting a product that points at a transient category
        // would fail.
        categories.create(fruit);
        categories.create(tools);
        JpaController products = manager.getJpaController(Product.class);
        products.create(new Product("Apple", 1.5, ProductState.ACTIVE, fruit));
        products.create(new Product("Pear", 2.0, ProductState.RETIRED, fruit));
        products.create(new Product("Hammer", 12.0, ProductState.ACTIVE, tools));

        DynamicTableModel model = new DynamicTableModel(Product.class, manager);
        // Rows created from the trailing EMPTY row receive fruit as their category, as the model
        // test shows, and the load is limited to that parameter.
        model.setParameterField("category", fruit);
        model.cargarDatos();
        SwingUtilities.invokeLater(() -> show(model));
    }

    private static void show(DynamicTableModel model) {
        JTable table = new JTable(model);
        // The state column shows names such as "RETIRED". Choosing a ProductState constant here
        // makes the model store that constant's int value.
        table.getColumnModel().getColumn(model.findColumn("state"))
                .setCellEditor(new DefaultCellEditor(new JComboBox<>(ProductState.values())));
        // Keeps the model's selected row in step with the table so Delete knows which row to
        // remove.
        table.getSelectionModel().addListSelectionListener(e -> model.setSelectRow(table.getSelectedRow()));

        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            // A cell still being edited has not reached the model yet. Stopping the editor commits
            // it, so validation and saving see the last typed value.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // DataValidate answers false after showing the first failing row's messages, and in
            // that case nothing is saved.
            if (model.DataValidate()) {
                model.Save();
                // Reloads after saving so the rows pick up stored state again, such as generated
                // ids.
                model.cargarDatos();
            }
        });
        JButton delete = new JButton("Delete");
        delete.addActionListener(e -> {
            // The selected row is -1 when nothing is selected.
            if (model.getSelectRow() >= 0) {
                model.removeRow(model.getSelectRow());
                // removeRow queues a stored row's id, and DeleteData destroys the queued ids
                // immediately rather than waiting for Save.
                model.DeleteData();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(save);
        buttons.add(delete);

        JFrame frame = new JFrame("Products");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new JScrollPane(table), BorderLayout.CENTER);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setSize(600, 300);
        frame.setVisible(true);
    }
}
