package com.ixnevio.azubutv.accessory.exceptions;

import java.io.IOException;

/**
 * Indicates the situation that the server failed.
 */
public class ServerException extends IOException {}
