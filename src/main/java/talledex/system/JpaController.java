package talledex.system;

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
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(object);
            em.getTransaction().commit();
        } finally {
            close(em);
        }
    }

    public void edit(Object object) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.merge(object);
            em.getTransaction().commit();
        } finally {
            close(em);
        }
    }

    /**
     * Finds the entity by id and removes it; an id that is not stored is left alone.
     */
    public void destroy(Object id) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            Object object = em.find(entityClass, id);
            if (object != null) {
                em.remove(object);
            }
            em.getTransaction().commit();
        } finally {
            close(em);
        }
    }

    /**
     * Rolls back a transaction left open by a failure, then closes the manager.
     */
    private void close(EntityManager em) {
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
    }
}
