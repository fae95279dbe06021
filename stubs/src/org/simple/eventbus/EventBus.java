// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): delivers posted events to the
// registered objects' @Subscriber methods whose tag matches and whose parameter type accepts the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static EventBus sDefault;

    /** the registered objects (held weakly, as the library does) with their subscriber methods, in registration order */
    private final List<Entry> mSubscribers = new ArrayList<>();
    /** sticky events, keyed by tag + event class */
    private final Map<String, Object[]> mStickyEvents = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mAsyncPool;

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (this) {
            if (find(subscriber) == null) {
                mSubscribers.add(new Entry(subscriber, methods));
            }
        }
    }

    /** registers, then delivers the stored sticky events this subscriber takes */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        List<Object[]> stickies;
        synchronized (this) {
            stickies = new ArrayList<>(mStickyEvents.values());
        }
        for (Object[] sticky : stickies) {
            deliverTo(subscriber, sticky[0], (String) sticky[1]);
        }
    }

    public synchronized void unregister(Object subscriber) {
        Entry entry = find(subscriber);
        if (entry != null) {
            mSubscribers.remove(entry);
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Entry> it = mSubscribers.iterator(); it.hasNext(); ) {
                Object target = it.next().ref.get();
                if (target == null) {
                    it.remove();
                } else {
                    targets.add(target);
                }
            }
        }
        for (Object target : targets) {
            deliverTo(target, event, tag);
        }
    }

    /** posts the event and keeps it for objects that register with registerSticky later */
    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            mStickyEvents.put(tag + "#" + event.getClass().getName(), new Object[]{event, tag});
        }
        post(event, tag);
    }

    private synchronized Entry find(Object subscriber) {
        for (Entry entry : mSubscribers) {
            if (entry.ref.get() == subscriber) {
                return entry;
            }
        }
        return null;
    }

    private boolean containsSubscriber(Object subscriber) {
        return find(subscriber) != null;
    }

    private void deliverTo(final Object target, final Object event, String tag) {
        Entry entry = find(target);
        if (entry == null) {
            return;
        }
        for (final Method method : entry.methods) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            if (!annotation.tag().equals(tag) || !boxed(method.getParameterTypes()[0]).isInstance(event)) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    // an object unregistered meanwhile gets nothing more
                    if (containsSubscriber(target)) {
                        invoke(target, method, event);
                    }
                }
            };
            switch (annotation.mode()) {
                case POST:
                    call.run();
                    break;
                case ASYNC:
                    asyncPool().execute(call);
                    break;
                default:
                    mMainHandler.post(call);
                    break;
            }
        }
    }

    private synchronized ExecutorService asyncPool() {
        if (mAsyncPool == null) {
            mAsyncPool = Executors.newCachedThreadPool();
        }
        return mAsyncPool;
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            // like the library: a failing subscriber is logged, the others still get the event
            Log.e("EventBus", "subscriber " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e("EventBus", "subscriber " + method + " not accessible", e);
        }
    }

    /** the @Subscriber methods with one parameter, declared by the class or its superclasses */
    private static List<Method> findSubscriberMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = clazz; c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !overridden(methods, method)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private static boolean overridden(List<Method> found, Method method) {
        for (Method m : found) {
            if (m.getName().equals(method.getName()) && m.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static final class Entry {
        final WeakReference<Object> ref;
        final List<Method> methods;

        Entry(Object target, List<Method> methods) {
            this.ref = new WeakReference<>(target);
            this.methods = methods;
        }
    }
}
