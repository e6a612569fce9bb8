package com.ixnevio.azubutv.dto;

/**
 * Lets callers test for a placeholder object instead of a null reference.
 */
public interface NullObject {
	/**
	 * If this is a null object return true.<br/>
	 * This method is like checking whether an object is equals of null
	 * but it can check if the object is an instance of a special Class which gives the opportunity
	 * to intercept the behave of this methods in a special way to avoid NPE
	 */
	boolean isNull();
}
