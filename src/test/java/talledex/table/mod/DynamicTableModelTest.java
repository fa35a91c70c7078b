/*
 * Tests DynamicTableModel against the talledexPU unit and what the database holds afterwards.
 * Before each test, store() resets the database to one Fruit category holding Apple and Pear.
 * loaded() and edited() build models on those rows, and stored() reads back what a save wrote. The
 * plain classes Base and Part test columns and conversions without entities.
 */
package talledex.table.mod;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import talledex.example.Category;
import talledex.example.Product;
import talledex.example.ProductState;
import talledex.system.DataBaseManager;
import talledex.system.JpaController;
import talledex.table.ant.DisplayName;
import talledex.table.enu.DataState;

/**
 * Runs the model on the example persistence unit and checks what the database holds afterwards.
 */
class DynamicTableModelTest {

    /**
     * Fixture for column building: an "id" key field and a non-editable Code field, which Part
     * inherits.
     */
    static class Base {
        @DisplayName(displayName = "id")
        Long id;
        @DisplayName(displayName = "Code", edit = false)
        String code;
    }

    static class Part extends Base {
        @DisplayName(displayName = "Weight")
        Double weight;
        @DisplayName(displayName = "Count")
        Integer count;
        @DisplayName(displayName = "Serial")
        Long serial;
        @DisplayName(displayName = "Size")
        Short size;
        /**
         * Has no DisplayName, so it gets no column and findColumn("notes") gives -1.
         */
        String notes;
    }

    private static DataBaseManager manager;
    private Category fruit;

    @BeforeAll
    static void open() {
        manager = new DataBaseManager("talledexPU", "data", "templates");
    }

    /**
     * Products are deleted before categories because each product references a category. Each test
     * therefore starts with exactly Apple and Pear in Fruit.
     */
    @BeforeEach
    void store() {
        EntityManager em = manager.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.createQuery("DELETE FROM Product").executeUpdate();
        em.createQuery("DELETE FROM Category").executeUpdate();
        em.getTransaction().commit();
        em.close();
        fruit = new Category("Fruit");
        manager.getJpaController(Category.class).create(fruit);
        JpaController products = manager.getJpaController(Product.class);
        products.create(new Product("Apple", 1.5, ProductState.ACTIVE, fruit));
        products.create(new Product("Pear", 2.0, ProductState.RETIRED, fruit));
    }

    /**
     * Reads through a new EntityManager, whose persistence context holds none of the model's
     * objects.
     */
    private List<Product> stored() {
        EntityManager em = manager.getEntityManagerFactory().createEntityManager();
        List<Product> list = em.createNamedQuery("Product.findAll", Product.class).getResultList();
        em.close();
        return list;
    }

    /**
     * With the category parameter, the model holds Apple at row 0, Pear at row 1 and a trailing
     * EMPTY row at row 2.
     */
    private DynamicTableModel loaded(boolean fsave) {
        DynamicTableModel model = new DynamicTableModel(Product.class, manager, fsave);
        model.setParameterField("category", fruit);
        model.cargarDatos();
        return model;
    }

    /**
     * Renames the first row, fills the trailing EMPTY row with "Plum" and removes the second row.
     */
    private DynamicTableModel edited(boolean fsave, String firstName) {
        DynamicTableModel model = loaded(fsave);
        model.setValueAt(firstName, 0, model.findColumn("name"));
        // Plum is set before the removal, while the EMPTY row is still at index 2. This leaves
        // Apple as UPDATE, Plum as NEW, a new EMPTY row, and Pear's id queued for deletion.
        model.setValueAt("Plum", 2, model.findColumn("name"));
        model.removeRow(1);
        return model;
    }

    @Test
    void columnsComeFromDisplayNameFieldsWithInheritedOnesAndTheFilterColumnFirst() {
        DynamicTableModel model = new DynamicTableModel(Part.class, true, manager, false);
        // Six columns: the filter column, then Part's Weight, Count, Serial and Size, then the
        // inherited code. The id key and the unmarked notes field get no column.
        assertEquals(6, model.getColumnCount());
        assertEquals("filtro", model.getColumnName(0));
        assertEquals("Weight", model.getColumnName(1));
        assertEquals("code", model.getColumnField(5));
        // findColumn matches field names regardless of case, so "CODE" finds column 5.
        assertEquals(5, model.findColumn("CODE"));
        assertEquals(-1, model.findColumn("notes"));
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Short.class, model.getColumnClass(4));
        // The filter column and the Code column, which is marked edit = false, are never editable.
        // After setReadOnly(true), no column is editable.
        assertFalse(model.isCellEditable(0, 0));
        assertFalse(model.isCellEditable(0, 5));
        assertTrue(model.isCellEditable(0, 1));
        model.setReadOnly(true);
        assertFalse(model.isCellEditable(0, 1));

        Part part = new Part();
        part.id = 9L;
        model.addRow(part, DataState.NONE);
        // getIdKey gives the key field as text, so id 9 becomes "9".
        assertEquals("9", model.getIdKey(0));
    }

    @Test
    void cellsShowValuesEnumNamesAndTheFilterTakenFromTheRelatedObject() {
        DynamicTableModel model = new DynamicTableModel(Product.class, true, manager, false);
        // Column 0 shows each row's category name. With no parameter field, exactly the two stored
        // rows load.
        model.setIdRoot("category");
        model.setIdFilter("name");
        model.cargarDatos();
        assertEquals(2, model.getRowCount());
        assertEquals("Fruit", model.getValueAt(1, 0));
        assertEquals("Pear", model.getValueAt(1, model.findColumn("name")));
        assertEquals(2.0, model.getValueAt(1, model.findColumn("price")));
        // The stored int 2 is shown as its constant name, so the state column's class is String.
        assertEquals("RETIRED", model.getValueAt(1, model.findColumn("state")));
        assertEquals(String.class, model.getColumnClass(model.findColumn("state")));
    }

    @Test
    void setValueAtConvertsToTheFieldTypeAndMarksTheRowUpdated() {
        DynamicTableModel model = new DynamicTableModel(Part.class, manager);
        Part part = new Part();
        model.addRow(part, DataState.NONE);
        // Strings are converted to the field type: "2.5" to Double, "5" to Integer, "7" to Long
        // and "3" to Short. The Integer 12 becomes "12", even in the non-editable code field.
        model.setValueAt("2.5", 0, model.findColumn("weight"));
        model.setValueAt("5", 0, model.findColumn("count"));
        model.setValueAt("7", 0, model.findColumn("serial"));
        model.setValueAt("3", 0, model.findColumn("size"));
        model.setValueAt(12, 0, model.findColumn("code"));
        assertEquals(2.5, part.weight);
        assertEquals(5, part.count);
        assertEquals(7L, part.serial);
        assertEquals((short) 3, part.size);
        assertEquals("12", part.code);
        assertEquals(DataState.UPDATE, model.getState(0));
        // The row was NONE, not EMPTY, so it becomes UPDATE and no extra row is appended.
        assertEquals(1, model.getRowCount());
    }

    @Test
    void editingTheEmptyRowMakesItNewWithTheParameterFieldAndAppendsAnEmptyRow() {
        DynamicTableModel model = loaded(false);
        assertEquals(DataState.EMPTY, model.getState(2));
        model.setValueAt("Plum", 2, model.findColumn("name"));
        // Setting a ProductState stores its int code, so RETIRED stores 2.
        model.setValueAt(ProductState.RETIRED, 2, model.findColumn("state"));
        assertEquals(DataState.NEW, model.getState(2));
        assertEquals(DataState.EMPTY, model.getState(3));
        Product plum = (Product) model.getRow(2);
        assertEquals(2, plum.getState());
        assertEquals("RETIRED", model.getValueAt(2, model.findColumn("state")));
        // The new row gets the parameter object itself, not a copy with the same id.
        assertSame(fruit, plum.getCategory());
    }

    @Test
    void rowsAreAddedRemovedListedAndCleared() {
        DynamicTableModel model = loaded(false);
        Long appleId = ((Product) model.getRow(0)).getId();
        model.addRow(new Product(), DataState.NEW, "x");
        assertEquals("x", model.getFilter(3));
        model.setFilter(3, "y");
        assertEquals("y", model.getDataRow(3).getIdfiltro());
        model.addRow(new Product());
        assertEquals(DataState.EMPTY, model.getState(4));
        // Only 3 of the 5 rows count here, which matches the rows that are not EMPTY (Apple, Pear
        // and x).
        assertEquals(3, model.getDataList().size());

        model.removeRow(3);
        // Removing the unsaved NEW row queues nothing. Removing Apple queues its id, so the delete
        // list holds only that id and 5 - 2 leaves 3 rows.
        model.removeRow(0);
        assertEquals(List.of(appleId), model.getDeleteList());
        assertEquals(3, model.getRowCount());

        model.setSelectRow(1);
        // clearData empties the rows and the delete list, and resets the selection to -1.
        model.clearData();
        assertEquals(0, model.getRowCount());
        assertTrue(model.getDeleteList().isEmpty());
        assertEquals(-1, model.getSelectRow());
    }

    @Test
    void loadRunsTheNamedQueryTheQueryStringWithParametersOrAGivenQuery() {
        DynamicTableModel model = new DynamicTableModel(Product.class, manager);
        model.setReadOnly(true);
        // With no query set, the named query Product.findAll supplies both products.
        model.cargarDatos();
        assertEquals(2, model.getRowCount());

        model.setQuery("SELECT p FROM Product p WHERE p.name = :name");
        model.setParameterQuery("name", "Pear");
        model.cargarDatos();
        assertEquals(1, model.getRowCount());
        assertEquals("Pear", ((Product) model.getRow(0)).getName());

        EntityManager em = manager.getEntityManagerFactory().createEntityManager();
        // A given Query is bound to em, so em stays open until both loads finish.
        model.setQuery(em.createQuery("SELECT p FROM Product p WHERE p.price > 1.8"));
        model.cargarDatos();
        assertEquals(1, model.getRowCount());
        model.cargarDatos(em.createNamedQuery("Product.findAll"));
        assertEquals(2, model.getRowCount());
        em.close();
    }

    @Test
    void saveDestroysCreatesAndMerges() {
        // Save destroys Pear, merges the renamed Apple and creates Plum. In id order that reads
        // Green apple then Plum, with Plum in Fruit.
        DynamicTableModel model = edited(false, "Green apple");
        model.Save();
        List<Product> list = stored();
        assertEquals(2, list.size());
        assertEquals("Green apple", list.get(0).getName());
        assertEquals("Plum", list.get(1).getName());
        assertEquals(fruit.getId(), list.get(1).getCategory().getId());
    }

    @Test
    void fsaveOnlyMergesAndReadOnlyWritesNothing() {
        // With fsave, only the merge runs: Pear stays and Plum is never created.
        DynamicTableModel model = edited(true, "Green apple");
        model.Save();
        List<Product> list = stored();
        assertEquals(List.of("Green apple", "Pear"), list.stream().map(Product::getName).toList());

        model = edited(false, "Red apple");
        // A read-only model writes nothing on Save, so Red apple never reaches the database.
        model.setReadOnly(true);
        model.Save();
        assertEquals(List.of("Green apple", "Pear"), stored().stream().map(Product::getName).toList());
    }

    @Test
    void deleteDataDestroysAtOnceAndSaveDoesNotDestroyAgain() {
        DynamicTableModel model = loaded(false);
        model.removeRow(0);
        // DeleteData destroys Apple at once, leaving one stored product.
        model.DeleteData();
        assertEquals(1, stored().size());

        int[] destroyed = {0};
        // The overload takes the controller to write with. Counting destroy calls shows the delete
        // list was emptied by DeleteData.
        model.Save(new JpaController(Product.class, manager.getEntityManagerFactory()) {
            @Override
            public void destroy(Object id) {
                destroyed[0]++;
            }
        });
        assertEquals(0, destroyed[0]);
    }

    @Test
    @Timeout(60)
    void validateShowsTheFirstFailingRowsMessagesAndAnswersFalse() throws Exception {
        DynamicTableModel model = loaded(false);
        model.setValueAt(" ", 0, model.findColumn("name"));
        // Row 0, with its blank name, is reloaded from the list rather than edited, and only Plum
        // is changed afterwards. The test expects validation to pass.
        model.cargarDatos(List.<Object>of(model.getRow(0)));
        model.setValueAt("Plum", 1, model.findColumn("name"));
        assertTrue(model.DataValidate());

        model = loaded(false);
        model.setValueAt(" ", 0, model.findColumn("name"));
        AtomicReference<Object> shown = new AtomicReference<>();
        // DataValidate blocks on a modal dialog. This thread polls every 50 ms, records the option
        // pane's message and disposes the dialog so the call can return. The 60-second timeout
        // stops a hang.
        Thread closer = new Thread(() -> {
            while (shown.get() == null) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        shown.set(pane.getMessage());
                        window.dispose();
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        assertFalse(model.DataValidate());
        closer.join();
        // Each violation message is followed by "\r\n", and the blank name gives exactly one
        // message.
        assertEquals("The name is required\r\n", shown.get());
    }

    @Test
    void pathsComeFromTheManager() {
        // The folders come from the manager built with "data" and "templates".
        DynamicTableModel model = new DynamicTableModel(Product.class, manager);
        assertEquals("data", model.getPath());
        assertEquals("templates", model.getTemplatePath());
    }
}
