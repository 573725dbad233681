package app.data.table;

import java.util.UUID;

/** A fresh id for an uploaded chart record. */
public class IdProvider {
    public static String getId() {
        return UUID.randomUUID().toString();
    }
}
