/*
 * Empty view model obtained by DriveNoteFragment that holds no state.
 */
package app.ui;

import androidx.lifecycle.ViewModel;

public class DriveNoteViewModel extends ViewModel {}
