/*
 * Adapts a list of entity objects to a Swing table, using reflection over the entity class's
 * fields, inherited ones included, to pick columns, read and write cells, and show int-backed enum
 * fields by name. Each row is a StructTable holding the entity, a DataState and a filter string.
 * Edits move rows from NONE to UPDATE or from EMPTY to NEW, and removing a stored row queues its
 * id for deletion. cargarDatos loads rows from a set Query, a JPQL string with named parameters,
 * or the entity's "<SimpleName>.findAll" named query, and Save writes them back through a
 * JpaController. Setters such as setIdRoot, setIdFilter, setQuery and setParameterQuery only take
 * effect if called before cargarDatos.
 */
package talledex.table.mod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import talledex.system.DataBaseManager;
import talledex.system.JpaController;
import talledex.system.enu.EnumInterface;
import talledex.table.ant.DisplayEnum;
import talledex.table.ant.DisplayName;
import talledex.table.enu.DataState;

public class DynamicTableModel extends AbstractTableModel {

    /**
     * Field names of the shown columns in column order; index 0 holds "filtro" when colFiltro is
     * set.
     */
    protected String[] columnNames;
    /**
     * Headers taken from DisplayName.displayName(), kept parallel to columnNames.
     */
    protected String[] columnTitles;
    /**
     * Rows in display order; each wraps the entity, its DataState and its filter string.
     */
    protected List<StructTable> dataList;
    /**
     * Ids of removed stored rows, destroyed later by Save or DeleteData.
     */
    protected List<Object> listaEliminar;
    /**
     * Entity class that is scanned for columns and instantiated for empty rows through
     * newInstance, so it needs a no-arg constructor.
     */
    private Class classModel;
    /**
     * When true, an extra read-only first column shows each row's filter string.
     */
    private boolean colFiltro;
    /**
     * Column indexes that isCellEditable always rejects.
     */
    private List<Integer> colsNoEditables;
    private DataBaseManager dataBaseManager;
    /**
     * JPQL text for cargarDatos; an empty string selects the named findAll query instead.
     */
    private String squery;
    /**
     * When non-null, cargarDatos runs this query and ignores squery.
     */
    private Query query;
    /**
     * Name of the field whose DisplayName is "id"; its value is the id queued when a stored row is
     * removed.
     */
    private String idKey;
    /**
     * Name of a field declared on the entity that holds a related object; empty means rows get no
     * filter from their data.
     */
    private String idRoot;
    /**
     * Field of the idRoot object whose value, as a string, becomes each loaded row's filter.
     */
    private String idFilter;
    private boolean isReadOnly;
    protected boolean isDelete;
    private String modelName;
    protected Date date;
    /**
     * Named parameters bound to squery by cargarDatos.
     */
    private Map<String, Object> parameterQuery;
    /**
     * Field values written into a row when it turns from EMPTY to NEW.
     */
    protected Map<String, Object> parameterField;
    /**
     * Selected row index, -1 when none.
     */
    private int srow;
    protected boolean isData;
    /**
     * When true, Save neither creates NEW rows nor destroys queued ids, but it still edits UPDATE
     * rows.
     */
    private boolean fSave;
    private String searchText;

    /**
     * Sets no lists up; the other methods dereference the lists created in setVarList, so a
     * subclass using this constructor has to call it first.
     */
    protected DynamicTableModel() {
        date = null;
    }

    public DynamicTableModel(Class dClass, DataBaseManager dataBaseManager) {
        this(dClass, false, dataBaseManager, false);
    }

    public DynamicTableModel(Class dClass, DataBaseManager dataBaseManager, boolean fsave) {
        this(dClass, false, dataBaseManager, fsave);
    }

    /**
     * Arrays are sized fields.length + 1 to leave room for the filter column, then trimmed.
     * Example: fields id (DisplayName "id"), name (DisplayName "Name", edit false) and notes (no
     * annotation) with filtro true give columnNames {"filtro","name"}, titles {"filtro","Name"},
     * colsNoEditables {0,1} and idKey "id".
     */
    public DynamicTableModel(Class dClass, boolean filtro, DataBaseManager dataBaseManager, boolean fsave) {
        setVarList(dClass, dataBaseManager, filtro, fsave);

        Field[] fields = getFields(dClass);
        columnNames = new String[fields.length + 1];
        columnTitles = new String[fields.length + 1];

        int col = 0;

        if (colFiltro) {
            columnNames[col] = "filtro";
            columnTitles[col] = "filtro";
            colsNoEditables.add(col++);
        }

        // Only fields annotated with DisplayName become columns; the "id" one marks the key field
        for (Field field : fields) {
            DisplayName dn = field.getAnnotation(DisplayName.class);
            if (dn != null) {
                if (dn.displayName().equals("id")) {
                    idKey = field.getName();
                } else {
                    columnNames[col] = field.getName();
                    columnTitles[col] = dn.displayName();
                    if (!dn.edit()) {
                        colsNoEditables.add(col);
                    }
                    col++;
                }
            }
        }
        // The id field and unannotated fields leave slots unused, so the arrays are cut to the
        // count actually filled.
        columnNames = resizeArray(columnNames, col);
        columnTitles = resizeArray(columnTitles, col);
    }

    @Override
    public String getColumnName(int column) {
        // A negative index gives an empty header; an index past the end throws
        // ArrayIndexOutOfBoundsException.
        if (column >= 0) {
            return columnTitles[column];
        } else {
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Read-only mode locks every cell, including those not listed in colsNoEditables.
        if (isReadOnly) {
            return false;
        }
        if (colsNoEditables.size() > 0 && colsNoEditables.contains(column)) {
            return false;
        }
        return true;
    }

    @Override
    public Class getColumnClass(int column) {
        // The filter column holds the row's filter string.
        if (colFiltro && column == 0) {
            return String.class;
        }
        Field field = getField(classModel, columnNames[column]);
        if (field != null) {
            field.setAccessible(true);
            // Reported as String because getValueAt returns the enum constant's name, not the
            // stored int.
            if (field.isAnnotationPresent(DisplayEnum.class)) {
                return String.class;
            }
            return field.getType();
        } else {
            return Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {

        StructTable record = dataList.get(row);
        if (colFiltro && column == 0) {
            return record.getIdfiltro();
        } else {
            try {
                // The field is found again on each call by scanning the whole class hierarchy.
                Field field = getField(classModel, columnNames[column]);
                field.setAccessible(true);
                if (field.get(record.getObject()) == null) {
                    return null;
                } else if (field.isAnnotationPresent(DisplayEnum.class)) {
                    // Stored as an int; shown as the name of the matching enum constant
                    DisplayEnum de = field.getAnnotation(DisplayEnum.class);
                    // Example: stored value 2 and constants whose getValue() are 1 and 2; the loop
                    // returns getData(2).name() from the second. If no constant matches, null is
                    // returned.
                    Object[] enumCons = de.enumClass().getEnumConstants();
                    int value = (int) field.get(record.getObject());
                    for (Object object : enumCons) {
                        if (((EnumInterface) object).getValue() == value) {
                            return ((EnumInterface) object).getData(value).name();
                        }
                    }
                    return null;
                } else {
                    return field.get(record.getObject());
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        StructTable record = dataList.get(row);
        if (colFiltro && column == 0) {
            record.setIdfiltro(value.toString());
        } else {
            try {
                Field field = getField(classModel, columnNames[column]);
                field.setAccessible(true);
                if (value != null) {
                    // An enum whose first interface is EnumInterface is stored as its int
                    // getValue(); an enum with no interfaces is stored as its name; an enum whose
                    // first interface is some other one is not written.
                    if (value.getClass().isEnum()) {
                        if (value.getClass().getInterfaces().length > 0) {
                            if (value.getClass().getInterfaces()[0].getSimpleName().equals("EnumInterface")) {
                                int intValue = ((EnumInterface) value).getValue();
                                field.set(record.getObject(), intValue);
                            }
                        } else {
                            field.set(record.getObject(), value.toString());
                        }
                    } else {
                        // Dispatch is on the field's simple type name in upper case, so both
                        // Integer and int-free names like double or Double match, but an int field
                        // gives "INT" and falls to the default, where the value must already be an
                        // Integer. Example: "5" into an Integer field stores 5. A non-numeric
                        // string throws NumberFormatException, which is not caught here.
                        switch (field.getType().getSimpleName().toUpperCase()) {
                            case "DOUBLE":
                                field.set(record.getObject(), Double.parseDouble(value.toString()));
                                break;
                            case "INTEGER":
                                field.set(record.getObject(), Integer.parseInt(value.toString()));
                                break;
                            case "LONG":
                                field.set(record.getObject(), Long.parseLong(value.toString()));
                                break;
                            case "SHORT":
                                field.set(record.getObject(), Short.parseShort(value.toString()));
                                break;
                            case "STRING":
                                field.set(record.getObject(), value.toString());
                                break;
                            default:
                                field.set(record.getObject(), value);
                                break;
                        }
                    }
                    // A value is marked changed and announced only outside read-only mode;
                    // setUpdate may also append a new empty row.
                    if (!isReadOnly) {
                        setUpdate(row);
                        fireTableCellUpdated(row, column);
                    }
                } else {
                    // Clearing a cell marks the row and fires an update whatever isReadOnly is.
                    field.set(record.getObject(), null);
                    setUpdate(row);
                    fireTableCellUpdated(row, column);
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Matches field names, not titles, ignoring case, and gives -1 when none match; the inherited
     * version would match getColumnName.
     */
    @Override
    public int findColumn(String columnName) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].toUpperCase().equals(columnName.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    public String getColumnField(int column) {
        if (column >= 0) {
            return columnNames[column];
        } else {
            return "";
        }
    }

    /**
     * Each row accessor throws IndexOutOfBoundsException for a row outside dataList.
     */
    public StructTable getDataRow(int row) {
        return dataList.get(row);
    }

    public Object getRow(int row) {
        return dataList.get(row).getObject();
    }

    public DataState getState(int row) {
        return dataList.get(row).getState();
    }

    public String getFilter(int row) {
        return dataList.get(row).getIdfiltro();
    }

    public void setFilter(int row, String value) {
        dataList.get(row).setIdfiltro(value);
    }

    public void addRow(Object object) {
        // An EMPTY row is the blank row that becomes NEW once edited.
        addRow(object, DataState.EMPTY, "", true);
    }

    public void addRow(Object object, DataState state) {
        // Rows added with only a state get the filter "-1".
        addRow(object, state, "-1", true);
    }

    public void addRow(Object object, DataState state, String filtro) {
        addRow(object, state, filtro, true);
    }

    /**
     * With event false the row is added without notifying listeners; otherwise an insert is fired
     * for the new last index.
     */
    public void addRow(Object object, DataState state, String filtro, boolean event) {
        StructTable sTable = new StructTable(object, state, filtro);
        dataList.add(sTable);
        if (event) {
            if (dataList.size() <= getRowCount()) {
                fireTableRowsInserted(dataList.size() - 1, dataList.size() - 1);
            }
        }
    }

    /**
     * Rows in NEW or EMPTY state have no stored record, so id stays null and nothing is queued. If
     * reading the id fails, the method returns and the row stays in place.
     */
    public void removeRow(int row) {
        Object id = null;
        // Only persisted rows need their id queued for deletion
        if (dataList.get(row).getState() == DataState.NONE || dataList.get(row).getState() == DataState.UPDATE) {
            try {
                StructTable record = dataList.get(row);
                Field field = getField(classModel, idKey);
                field.setAccessible(true);
                id = field.get(record.getObject());
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
        }
        removeRow(row, id);
    }

    public void removeRow(int row, Object id) {
        // A null id only drops the row; nothing is queued for deletion.
        if (id != null) {
            listaEliminar.add(id);
        }
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Does nothing in this class; subclasses may override it, as they may updateObject and
     * updateModel below.
     */
    public void removeObject(String filter, Object object) {
    }

    public void updateObject(String filter, int row) {
    }

    public void updateModel(TableModel tablemodel, int column) {
    }

    /**
     * Also drops queued deletions, so ids queued before a reload are never destroyed. isDelete
     * goes back to true and the selection to -1; a change event fires only if rows existed.
     */
    public void clearData() {
        if (!listaEliminar.isEmpty()) {
            listaEliminar.clear();
        }
        if (!dataList.isEmpty()) {
            dataList.removeAll(dataList);
            fireTableDataChanged();
        }
        isDelete = true;
        srow = -1;
    }

    public void clearParameters() {
        parameterField.clear();
        parameterQuery.clear();
    }

    /**
     * Returns the model's own list, so changes to it affect what Save and DeleteData destroy.
     */
    public List<Object> getDeleteList() {
        return listaEliminar;
    }

    /**
     * Builds a new list of entities in row order, leaving out EMPTY placeholder rows.
     */
    public List<?> getDataList() {
        List<Object> objectList = new ArrayList<>();
        for (StructTable object : dataList) {
            if (object.getState() != DataState.EMPTY) {
                objectList.add(object.getObject());
            }
        }

        return objectList;
    }

    /**
     * NONE becomes UPDATE; EMPTY becomes NEW and takes the parameterField values; NEW and UPDATE
     * rows stay as they are. Example: parameterField {"company": c} and an edit of the empty last
     * row of 3 makes row 2 NEW with company c and appends an EMPTY row 3, carrying row 2's filter
     * when idRoot is set.
     */
    public void setUpdate(int row) {
        StructTable record = dataList.get(row);
        if (record.getState() == DataState.NONE) {
            record.setState(DataState.UPDATE);
        } else {
            if (record.getState() == DataState.EMPTY) {
                try {
                    record.setState(DataState.NEW);
                    for (Map.Entry<String, Object> e : parameterField.entrySet()) {
                        Field field = getField(classModel, e.getKey());
                        field.setAccessible(true);
                        field.set(record.getObject(), e.getValue());
                    }
                    // Editing the trailing empty row appends a fresh empty row
                    if (row == getRowCount() - 1) {
                        if (idRoot.isEmpty()) {
                            addRow(classModel.newInstance(), DataState.EMPTY);
                        } else {
                            addRow(classModel.newInstance(), DataState.EMPTY, record.getIdfiltro());
                        }
                    }
                } catch (IllegalArgumentException | IllegalAccessException | InstantiationException ex) {
                    Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    public void Save() {
        // The controller comes from dataBaseManager for the entity class.
        Save(dataBaseManager.getJpaController(classModel));
    }

    /**
     * Read-only mode skips everything. Deletions run before creates and edits, and rows are
     * written in row order. Row states and the delete list are left unchanged afterwards.
     */
    public void Save(JpaController jpaController) {
        if (!isReadOnly) {
            if (isDelete) {
                if (listaEliminar.size() > 0 && !fSave) {
                    for (int i = 0; i < listaEliminar.size(); i++) {
                        Object id = listaEliminar.get(i);
                        jpaController.destroy(id);
                    }
                }
            }
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getState() == DataState.NEW && !fSave) {
                    jpaController.create(dataList.get(i).getObject());
                } else if (dataList.get(i).getState() == DataState.UPDATE) {
                    jpaController.edit(dataList.get(i).getObject());
                }
            }
        }
    }

    public void DeleteData() {
        DeleteData(dataBaseManager.getJpaController(classModel));
    }

    /**
     * Runs whatever isReadOnly and fSave are, then clears isDelete so a later Save skips
     * deletions; the id list itself is kept.
     */
    public void DeleteData(JpaController jpaController) {
        if (listaEliminar.size() > 0) {
            for (int i = 0; i < listaEliminar.size(); i++) {
                Object id = listaEliminar.get(i);
                jpaController.destroy(id);
            }
            isDelete = false;
        }
    }

    /**
     * Only NEW and UPDATE rows are checked with Bean Validation. The loop stops after the first
     * row with violations, joins its messages with CRLF and shows them in one dialog; true means
     * no violations were found.
     */
    public boolean DataValidate() {
        boolean valid = true;
        String message = "";
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        for (int i = 0; (valid && i < dataList.size()); i++) {
            if (dataList.get(i).getState() == DataState.NEW
                    || dataList.get(i).getState() == DataState.UPDATE) {
                Set<ConstraintViolation<Object>> violations = validator.validate(dataList.get(i).getObject());
                for (ConstraintViolation<Object> cv : violations) {
                    message += cv.getMessage() + "\r\n";
                    valid = false;
                }
            }
        }
        factory.close();
        if (!valid) {
            JOptionPane.showMessageDialog(null, message);
        }

        return valid;
    }

    /**
     * Copies the first min(old, new) entries into a new array; the remaining slots stay null.
     */
    private static String[] resizeArray(String[] oldArray, int newSize) {
        int oldSize = oldArray.length;
        String[] newArray = new String[newSize];
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0) {
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        }
        return newArray;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    /**
     * Gives the id as a string for NONE and UPDATE rows, and null for NEW or EMPTY rows or when
     * reading the field fails.
     */
    public String getIdKey(int row) {
        String id = null;

        if (dataList.get(row).getState() == DataState.NONE || dataList.get(row).getState() == DataState.UPDATE) {
            try {
                StructTable record = dataList.get(row);
                Field field = getField(classModel, idKey);
                field.setAccessible(true);
                id = field.get(record.getObject()).toString();
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        return id;
    }

    public void setIdFilter(String idFilter) {
        this.idFilter = idFilter;
    }

    public void setIdRoot(String idRoot) {
        this.idRoot = idRoot;
    }

    public void setReadOnly(boolean value) {
        isReadOnly = value;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setDeleteData(boolean value) {
        isDelete = value;
    }

    public void setParameterField(String field, Object object) {
        parameterField.put(field, object);
    }

    public void setParameterQuery(String field, Object object) {
        parameterQuery.put(field, object);
    }

    public void setQuery(String query) {
        squery = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public int getSelectRow() {
        return srow;
    }

    public void setSelectRow(int row) {
        srow = row;
    }

    public void cargarDatos() {
        EntityManager em = null;
        List<Object> data = null;
        try {
            Query qr;
            // Priority order: the set Query, then the named query "<SimpleName>.findAll" (for
            // example "Customer.findAll") when squery is empty, then squery with parameterQuery
            // bound.
            if (query != null) {
                qr = query;
            } else if (squery.isEmpty()) {
                em = dataBaseManager.getEntityManagerFactory().createEntityManager();
                qr = em.createNamedQuery(classModel.getSimpleName() + ".findAll", classModel);
            } else {
                em = dataBaseManager.getEntityManagerFactory().createEntityManager();
                qr = em.createQuery(squery, classModel);
                for (Map.Entry<String, Object> e : parameterQuery.entrySet()) {
                    qr.setParameter(e.getKey(), e.getValue());
                }
            }
            data = qr.getResultList();
        } finally {
            // Only a manager created here is closed, after getResultList has fetched the rows; the
            // manager behind a supplied Query is left open.
            if (em != null) {
                em.close();
            }
        }
        cargarDatos(data);
    }

    public void cargarDatos(Query qr) {
        List<Object> data = qr.getResultList();
        cargarDatos(data);
    }

    /**
     * Clears rows and queued deletions first, then adds each object as a NONE row.
     */
    public void cargarDatos(List<Object> data) {
        try {
            clearData();
            for (Object object : data) {
                if (idRoot.isEmpty()) {
                    addRow(object, DataState.NONE);
                } else {
                    // getDeclaredField finds idRoot only on the object's own class, while idFilter
                    // is searched through the root type's superclasses too. Example: idRoot
                    // "order" and idFilter "number" with order.number 17 give the filter "17".
                    Field fieldRoot = object.getClass().getDeclaredField(idRoot);
                    fieldRoot.setAccessible(true);
                    Field field = getField(fieldRoot.getType(), idFilter);
                    field.setAccessible(true);
                    String filterData = field.get(fieldRoot.get(object)).toString();
                    addRow(object, DataState.NONE, filterData);
                }
            }
            // The trailing EMPTY row is added only when editing is allowed and idRoot is empty.
            if (!isReadOnly) {
                if (idRoot.isEmpty()) {
                    addRow(classModel.newInstance(), DataState.EMPTY);
                }
            }
        } catch (InstantiationException | IllegalAccessException | NoSuchFieldException | SecurityException ex) {
            // On failure, rows added before the error stay in the model.
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String name) {
        modelName = name;
    }

    public Class getModelClass() {
        return classModel;
    }

    public DataBaseManager getDataBaseManager() {
        return dataBaseManager;
    }

    public String getPath() {
        return dataBaseManager.getPath();
    }

    public String getTemplatePath() {
        return dataBaseManager.getTemplatePath();
    }

    /**
     * Returns null here, like getImageName and getImage below; subclasses may override these.
     */
    public Object getNewObject(Object root, int row) {
        return null;
    }

    public String getImageName(int row) {
        return null;
    }

    public byte[] getImage(int row) {
        return null;
    }

    public void setImage(byte[] image, int row) {
    }

    public void Evento(String key) {
    }

    public void changeRow(StructTable object) {
    }

    public void addData(Object object, String filter) {
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isData() {
        return isData;
    }
    
    protected void setVarList(Class dClass, DataBaseManager dataBaseManager, boolean filtro) {
        setVarList(dClass, dataBaseManager, filtro, false);
    }

    /**
     * Resets all state to defaults; constructors and subclasses both go through it. modelName
     * becomes the class's simple name, or "default" when dClass is null.
     */
    protected void setVarList(Class dClass, DataBaseManager dataBaseManager, boolean filtro, boolean fsave) {
        query = null;
        squery = "";
        idRoot = "";
        idKey = "";
        idFilter = "";
        date = null;
        srow = -1;

        colFiltro = filtro;
        classModel = dClass;
        isReadOnly = false;
        isDelete = true;
        isData = false;
        fSave = fsave;
        searchText = null;
        dataList = new ArrayList<>();
        listaEliminar = new ArrayList<>();
        colsNoEditables = new ArrayList<>();
        this.dataBaseManager = dataBaseManager;
        parameterQuery = new HashMap<>();
        parameterField = new HashMap<>();
        modelName = "default";

        if (classModel != null) {
            modelName = classModel.getSimpleName();
        }
    }

    /**
     * Recurses up to Object, putting subclass fields before superclass ones, so getField returns
     * the subclass field when names repeat.
     */
    private Field[] getFields(Class mclass) {
        List<Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(mclass.getDeclaredFields()));
        if (mclass.getSuperclass() != null) {
            fields.addAll(Arrays.asList(getFields(mclass.getSuperclass())));
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * Returns null when no field in the hierarchy has that name.
     */
    private Field getField(Class mclass, String idfield) {
        Field[] fields = getFields(mclass);
        for (Field field : fields) {
            if (field.getName().equals(idfield)) {
                return field;
            }
        }
        return null;
    }
}
