// Stand-in for the Paper API, not the real server: registers listeners and calls their handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.StandInServer;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler options) {}

    private final List<Handler> handlers = new ArrayList<>();

    /** Each public method that is marked @EventHandler and takes one event is a handler. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, options));
            }
        }
    }

    /**
     * Runs the handlers for this event in priority order. Once the event is cancelled, the
     * ignoreCancelled handlers are skipped. A handler that throws is reported and the rest still
     * run.
     */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.method().getParameterTypes()[0].isInstance(event)) matching.add(h);
        }
        matching.sort(Comparator.comparing(h -> h.options().priority()));
        for (Handler h : matching) {
            if (h.options().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                StandInServer.show("[error] Could not pass " + event.getClass().getSimpleName()
                        + " to " + h.listener().getClass().getSimpleName() + ": " + cause);
                cause.printStackTrace(System.out);
            }
        }
    }
}
