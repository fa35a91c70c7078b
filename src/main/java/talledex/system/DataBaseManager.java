/*
 * Holds one EntityManagerFactory for the named persistence unit and hands out JpaControllers that
 * share it. It also carries two folder names for callers such as DynamicTableModel, which reports
 * them through getPath and getTemplatePath.
 */
package talledex.system;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Opens the EntityManagerFactory of a persistence unit and keeps the data and template folders
 * that its caller names.
 */
public class DataBaseManager {

    private final EntityManagerFactory entityManagerFactory;
    private final String path;
    private final String templatePath;

    public DataBaseManager(String persistenceUnit, String path, String templatePath) {
        // The factory is created once in the constructor. An unknown unit name makes the
        // constructor throw.
        entityManagerFactory = Persistence.createEntityManagerFactory(persistenceUnit);
        this.path = path;
        this.templatePath = templatePath;
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    /**
     * Each call builds a new controller, but all controllers share this one factory.
     */
    public JpaController getJpaController(Class entityClass) {
        return new JpaController(entityClass, entityManagerFactory);
    }

    public String getPath() {
        return path;
    }

    public String getTemplatePath() {
        return templatePath;
    }
}
