package com.ixnevio.azubutv.dto;

import java.io.Serializable;

/**
 * A category of a news post.
 */
public class NewsCategoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
