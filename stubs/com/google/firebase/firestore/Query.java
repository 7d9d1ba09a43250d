// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A query over one collection. Each method returns a new query with one more clause; the
 * query it was called on is left as it was.
 *
 * Only documents that have every filtered and every ordered field are returned. A range filter
 * matches values of the same kind only (all numbers are one kind, compared by value). Without
 * an order, documents come in the order they were first written; equal sort keys keep that order.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static class Filter {

        final String field;
        final boolean greater;
        final Object value;

        Filter(String field, boolean greater, Object value) {
            this.field = field;
            this.greater = greater;
            this.value = value;
        }
    }

    private static class Order {

        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Filter>(), new ArrayList<Order>());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters,
                  List<Order> orders) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> newOrders = new ArrayList<Order>(orders);
        newOrders.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, newOrders);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return withFilter(new Filter(field, true, value));
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return withFilter(new Filter(field, false, value));
    }

    private Query withFilter(Filter filter) {
        List<Filter> newFilters = new ArrayList<Filter>(filters);
        newFilters.add(filter);
        return new Query(firestore, collectionPath, newFilters, orders);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> results = new ArrayList<DocumentSnapshot>();
        for (DocumentSnapshot document : firestore.read(collectionPath)) {
            if (matches(document)) {
                results.add(document);
            }
        }
        Collections.sort(results, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Order order : orders) {
                    int result = compareValues(a.get(order.field), b.get(order.field));
                    if (order.direction == Direction.DESCENDING) {
                        result = -result;
                    }
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        });
        return Tasks.forResult(new QuerySnapshot(results));
    }

    private boolean matches(DocumentSnapshot document) {
        for (Order order : orders) {
            if (!document.contains(order.field)) {
                return false;
            }
        }
        for (Filter filter : filters) {
            if (!document.contains(filter.field)) {
                return false;
            }
            Object value = document.get(filter.field);
            if (!kind(value).equals(kind(filter.value))) {
                return false;
            }
            int result = compareValues(value, filter.value);
            if (filter.greater ? result < 0 : result > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names the kind of a value, so that values of different kinds are ordered by kind first.
     */
    private static String kind(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Number) {
            return "Number";
        }
        return value.getClass().getName();
    }

    private static boolean isWholeNumber(Object value) {
        return value instanceof Long || value instanceof Integer
                || value instanceof Short || value instanceof Byte;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        int byKind = kind(a).compareTo(kind(b));
        if (byKind != 0 || a == null) {
            return byKind;
        }
        if (a instanceof Number) {
            if (isWholeNumber(a) && isWholeNumber(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
