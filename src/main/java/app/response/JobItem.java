/*
 * Wraps one JobServiceData for a list row; it stays null until assigned.
 */
package app.response;

import app.model.JobServiceData;

/**
 * One row of a job service list.
 */
public class JobItem {
    public JobServiceData jobService;
}
