// Stand-in for the support library's MediaRouteSelector (mediarouter-v7): an immutable set of
// control categories that a route must support to be of interest.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the library selector, this stub has no Bundle form (asBundle, fromBundle), no
 * contains(MediaRouteSelector) and no Builder.addSelector. It keeps only the category list, its
 * checks and equality.
 */
public final class MediaRouteSelector {

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = Collections.unmodifiableList(controlCategories);
    }

    public List<String> getControlCategories() {
        return controlCategories;
    }

    public boolean hasControlCategory(String category) {
        return category != null && controlCategories.contains(category);
    }

    public boolean isEmpty() {
        return controlCategories.isEmpty();
    }

    public boolean isValid() {
        return !controlCategories.contains(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaRouteSelector
                && controlCategories.equals(((MediaRouteSelector) o).controlCategories);
    }

    @Override
    public int hashCode() {
        return controlCategories.hashCode();
    }

    @Override
    public String toString() {
        return "MediaRouteSelector{controlCategories=" + controlCategories + "}";
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder() {
        }

        public Builder(MediaRouteSelector selector) {
            if (selector == null) {
                throw new IllegalArgumentException("selector must not be null");
            }
            categories.addAll(selector.controlCategories);
        }

        public Builder addControlCategory(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!categories.contains(category)) {
                categories.add(category);
            }
            return this;
        }

        public Builder addControlCategories(Collection<String> newCategories) {
            for (String category : newCategories) {
                addControlCategory(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return categories.isEmpty() ? EMPTY : new MediaRouteSelector(new ArrayList<>(categories));
        }
    }
}
