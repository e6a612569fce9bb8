/*
 * Produces a fresh executor for each request DefaultRequester runs.
 */
package com.ixnevio.azubutv.comm.backend.requester.exec;

/**
 * Request Executor Factory
 */
public interface RequestExecutorFactory <T> {

    RequestExecutor<T> createExecutor();

}
