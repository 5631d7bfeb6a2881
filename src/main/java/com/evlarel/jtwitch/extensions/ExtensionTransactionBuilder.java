/*
 * Collects the query parameters for an extension transactions request and turns them into an
 * Options object. The extension id is fixed at construction. Transaction ids, a pagination cursor
 * and a page size are optional and can be set in any order before build is called. Any optional
 * value that was never set is left out of the result.
 */
package com.evlarel.jtwitch.extensions;

import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.exceptions.NumberOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a builder for creating the requests for getting extension transactions.
 */
public class ExtensionTransactionBuilder {

    private final String extensionId;
    /**
     * Transaction ids in the order they were added; addId caps the list at 100 entries.
     */
    private List<String> ids = new ArrayList<>();
    private String after;
    /**
     * -1 marks the page size as unset. setFirst only stores values from 0 to 100, so a caller can
     * never supply -1.
     */
    private int first = -1;

    /**
     * Standard constructor
     * @param extensionId The id of the extension.
     */
    public ExtensionTransactionBuilder(String extensionId) {
        this.extensionId = extensionId;
    }

    /**
     * Adds id to request.
     * @param id The id of the transaction.
     * @return This.
     * @throws NumberOutOfRangeException Thrown if more then 100 ids are added.
     */
    public ExtensionTransactionBuilder addId(String id) throws NumberOutOfRangeException {
        // The check runs before adding, so the 100th id is accepted and the 101st throws, leaving
        // the list at 100.
        if (ids.size() >= 100) {
            throw new NumberOutOfRangeException("There can only be 100 ids specified");
        }
        ids.add(id);
        return this;
    }

    /**
     * An optional cursor for use in pagination.
     * @param after Cursor value.
     * @return This.
     */
    public ExtensionTransactionBuilder setAfter(String after) {
        this.after = after;
        return this;
    }

    /**
     * The maximum number of items to return per page in the response. The maximum is 100.
     * @param first The number of items per page.
     * @return This
     * @throws NumberOutOfRangeException Thrown if first is less then 0 or more then 100.
     */
    public ExtensionTransactionBuilder setFirst(int first) throws NumberOutOfRangeException {
        // Zero passes these checks and differs from -1, so build sends it as first=0.
        if (first < 0) {
            throw new NumberOutOfRangeException("First can not be less then 0");
        }
        if (first > 100) {
            throw new NumberOutOfRangeException("First can not be larger then 100");
        }
        this.first = first;
        return this;
    }

    /**
     * Creates the options object.
     * @return options object.
     */
    public Options build() {
        Options options = new Options();

        options.add("extension_id", extensionId);

        if (ids.size() > 0) {
            // Each id gets its own "id" entry, added one call per id in insertion order.
            for (String id : ids) {
                options.add("id", id);
            }
        }

        if (after != null) {
            options.add("after", after);
        }

        if (first != -1) {
            options.add("first", String.valueOf(first));
        }

        return options;
    }
}
