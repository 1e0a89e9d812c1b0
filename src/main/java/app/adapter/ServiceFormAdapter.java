/*
 * Shows ServiceFormData entries through TwoLineExpandableAdapter, reading only the single-form
 * fields serviceFormNo, serviceDate, sofNo, serviceInformation and action.
 */
package app.adapter;

import java.util.ArrayList;

import app.core.ServiceFormData;

/**
 * Service forms of one job: a group per form (number and date), one child with SOF no.,
 * service information and action.
 */
public class ServiceFormAdapter extends TwoLineExpandableAdapter<ServiceFormData> {

    public void setItems(ArrayList<ServiceFormData> items) {
        replaceItems(items);
    }

    @Override
    protected String[] groupLines(ServiceFormData form) {
        return new String[]{form.serviceFormNo, form.serviceDate};
    }

    @Override
    protected String[] childLines(ServiceFormData form) {
        // The newline puts serviceInformation and action on separate lines inside the child's
        // second text view.
        return new String[]{"SOF No.: " + form.sofNo, form.serviceInformation + "\n" + form.action};
    }
}
