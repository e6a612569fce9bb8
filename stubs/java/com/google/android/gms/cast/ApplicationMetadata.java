// Stand-in for the Google Cast SDK's ApplicationMetadata: the id and name of the receiver
// application running on the stand-in device.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApplicationMetadata {

    private final String applicationId;
    private final String name;
    private final List<String> namespaces;

    ApplicationMetadata(String applicationId, String name, List<String> namespaces) {
        this.applicationId = applicationId;
        this.name = name;
        this.namespaces = Collections.unmodifiableList(new ArrayList<>(namespaces));
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }

    public List<String> getSupportedNamespaces() {
        return namespaces;
    }

    public boolean isNamespaceSupported(String namespace) {
        return namespaces.contains(namespace);
    }

    @Override
    public String toString() {
        return "ApplicationMetadata{id=" + applicationId + ", name=" + name + "}";
    }
}
