/*
 * Builds sort definitions from strings of the form "field" or "field:direction", either directly
 * or from Android string-array resources. The first entry of an array becomes the primary order
 * and the rest are chained as additional orders. The user language and resources come from the
 * shared Container, so fromArray and fromArrayItem need that container initialised with a context.
 */
package com.ixnevio.azubutv.comm;

import android.content.res.Resources;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines an order of sorting elements. It provide a definition of
 * sort by field and direction of the sorting. Moreover user have possibility to
 * choose concrete language which is used in list.
 * 
 */
public class SortOrder {

    /**
     * ascending sorting order
     */
    public final static String ASC_SORT_ORDER = "asc";

    /**
     * descending sorting order
     */
    public final static String DESC_SORT_ORDER = "desc";

    /**
     * default sorting order
     */
    public final static String DEFAULT_SORT_ORDER = ASC_SORT_ORDER;

    /**
     * This is a regex pattern, because it is passed to String.split; the backslash escapes the
     * colon.
     */
    private final static String DEFAULT_SORT_DELIMITER = "\\:";

    private String sortField;

    private String sortDirection;

    private String language;

    /**
     * Stays null until addSortOrder receives a non-null order, so callers of getAdditional must
     * handle null.
     */
    private ArrayList<SortOrder> additional;

    public SortOrder(String sortField, String sortDirection, String language) {
        super();
        this.sortDirection = sortDirection;
        this.sortField = sortField;
        this.setLanguage(language);
    }

    public static SortOrder createSortOrder(String definition, String delimiter, String language) {
        String delimiterFinal = (Tools.isNullOrEmpty(delimiter)? DEFAULT_SORT_DELIMITER:delimiter);
        // A custom delimiter is also treated as a regex, so characters like "|" or "." must be
        // escaped. Example: "name:desc" gives ["name","desc"], and "name" gives ["name"] with
        // direction "asc".
        String[] values = definition.split(delimiterFinal);
        if (values!=null && values.length >=1) {
            String direction = (values.length<2? DEFAULT_SORT_ORDER: values[1]);
            return new SortOrder(values[0], direction,language);
        }
        // This is reached when split yields an empty array, for example for ":", where both parts
        // are empty and trailing empties are removed. An empty definition gives [""] and produces
        // a SortOrder with an empty field.
        throw new RuntimeException("Invalid call createSortOrder("+definition+", "+delimiter+") ");
    }

    public static SortOrder fromArrayItem(int resourceArrayId, int position) {
        String language = Container.getInstance().getUserLanguage();
        Resources res = Container.getInstance().getContext().getResources();
        CharSequence[] stringArray = res.getTextArray(resourceArrayId);
        // A position outside the array throws ArrayIndexOutOfBoundsException; entries always use
        // the default colon delimiter.
        SortOrder result = createSortOrder(stringArray[position].toString(), null, language);
        return result;
    }

    public static SortOrder fromArray(int resourceArrayId) {
        String language = Container.getInstance().getUserLanguage();
        Resources res = Container.getInstance().getContext().getResources();
        CharSequence[] stringArray = res.getTextArray(resourceArrayId);
        return makeOrderValue(stringArray, language);
    }
    
    
    private static SortOrder makeOrderValue(CharSequence[] stringArray,String language) {
        // An empty resource array fails here with an index exception. Every later entry, starting
        // at index 1, is appended in array order as an additional sort.
        SortOrder result = createSortOrder(stringArray[0].toString(), null, language);
        if (stringArray.length > 1) {
            for (int i = 1; i < stringArray.length; i++) {
                result.addSortOrder(createSortOrder(stringArray[i].toString(), null, language));
            }
        }
        return result;
    }
    
    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<SortOrder> getAdditional() {
        return additional;
    }

    public void setAdditional(ArrayList<SortOrder> additional) {
        this.additional = additional;
    }

    public void addSortOrder(SortOrder add) {
        if (add != null) {
            // The list is created lazily on the first addition, and later additions keep their
            // call order.
            if (this.additional == null)
                this.additional = new ArrayList<SortOrder>();
            this.additional.add(add);
        }
    }

}
