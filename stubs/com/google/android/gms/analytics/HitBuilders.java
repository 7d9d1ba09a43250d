// Stand-in for the Google Analytics SDK class of the same name: nothing is sent over the network;
// each hit is written to the log instead.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders for the hits passed to Tracker.send. Each hit is a map of short field keys to values.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    public static class EventBuilder {

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public EventBuilder() {
            fields.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("&t", "screenview");
            return fields;
        }
    }

    public static class ExceptionBuilder {

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public ExceptionBuilder() {
            fields.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            fields.put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            fields.put("&exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }
}
