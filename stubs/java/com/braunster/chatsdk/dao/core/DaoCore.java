// Stand-in for the chat SDK (com.braunster.chatsdk): its entity store, held in memory.
package com.braunster.chatsdk.dao.core;

import android.content.Context;

import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the entities of each class by id. A Property names the entity field it stands for.
 */
public class DaoCore {
    public static boolean chatDaoInit;
    private static final Map<Class<?>, Map<Long, Entity>> store = new LinkedHashMap<Class<?>, Map<Long, Entity>>();
    private static long nextId = 1;

    public static synchronized void a(Context context) {
        chatDaoInit = true;
    }

    /**
     * The entity of that entity id, made and stored when there is none.
     */
    public static synchronized <T extends Entity> T a(Class<T> c, String entityId) {
        T t = a(c, (Object) entityId);
        if (t == null) {
            try {
                t = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            t.setEntityID(entityId);
            a(t);
        }
        return t;
    }

    /**
     * The entity of that entity id, or null.
     */
    public static synchronized <T extends Entity> T a(Class<T> c, Object entityId) {
        for (Entity e : all(c)) {
            if (entityId != null && entityId.equals(e.getEntityID())) {
                return c.cast(e);
            }
        }
        return null;
    }

    /**
     * The first entity whose properties have the values given (compared as text), or null.
     */
    public static synchronized <T extends Entity> T a(Class<T> c, Property[] properties, Object... values) {
        for (Entity e : all(c)) {
            boolean match = true;
            for (int i = 0; i < properties.length; i++) {
                match &= String.valueOf(values[i]).equals(String.valueOf(value(e, properties[i].name)));
            }
            if (match) {
                return c.cast(e);
            }
        }
        return null;
    }

    /**
     * All entities of the class ordered by the property, order 1 descending, else ascending.
     */
    public static synchronized <T extends Entity> List<T> a(Class<T> c, final Property orderBy, final int order) {
        List<T> list = new ArrayList<T>();
        for (Entity e : all(c)) {
            list.add(c.cast(e));
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T x, T y) {
                Comparable a = (Comparable) value(x, orderBy.name);
                Comparable b = (Comparable) value(y, orderBy.name);
                int r = a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
                return order == 1 ? -r : r;
            }
        });
        return list;
    }

    /**
     * Stores a new entity and gives it an id.
     */
    public static synchronized <T extends Entity> T a(T entity) {
        try {
            Field id = Entity.class.getDeclaredField("id");
            id.setAccessible(true);
            id.set(entity, nextId++);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        table(entity.getClass()).put(entity.getId(), entity);
        return entity;
    }

    /**
     * Deletes the entity; null is ignored.
     */
    public static synchronized void b(Entity entity) {
        if (entity != null && entity.getId() != null) {
            table(entity.getClass()).remove(entity.getId());
        }
    }

    /**
     * Saves the entity, storing it when it is new.
     */
    public static synchronized <T extends Entity> T c(T entity) {
        if (entity.getId() == null) {
            return a(entity);
        }
        table(entity.getClass()).put(entity.getId(), entity);
        return entity;
    }

    /**
     * All entities of the class, by id.
     */
    public static synchronized <T extends Entity> List<T> all(Class<T> c) {
        List<T> list = new ArrayList<T>();
        for (Entity e : table(c).values()) {
            list.add(c.cast(e));
        }
        return list;
    }

    private static Map<Long, Entity> table(Class<?> c) {
        Map<Long, Entity> t = store.get(c);
        if (t == null) {
            t = new LinkedHashMap<Long, Entity>();
            store.put(c, t);
        }
        return t;
    }

    private static Object value(Object entity, String name) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
