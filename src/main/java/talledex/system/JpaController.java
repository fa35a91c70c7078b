package talledex.system;

import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Writes entities of one class, each call in its own EntityManager and transaction.
 */
public class JpaController {

    private final Class entityClass;
    private final EntityManagerFactory emf;

    public JpaController(Class entityClass, EntityManagerFactory emf) {
        this.entityClass = entityClass;
        this.emf = emf;
    }

    public void create(Object object) {
        inTransaction(em -> em.persist(object));
    }

    public void edit(Object object) {
        inTransaction(em -> em.merge(object));
    }

    /**
     * Finds the entity by id and removes it; an id that is not stored is left alone.
     */
    public void destroy(Object id) {
        inTransaction(em -> {
            Object object = em.find(entityClass, id);
            if (object != null) {
                em.remove(object);
            }
        });
    }

    /**
     * Runs work in a new EntityManager and transaction; on failure the transaction is rolled
     * back. The manager is closed either way.
     */
    private void inTransaction(Consumer<EntityManager> work) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            work.accept(em);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }
}
