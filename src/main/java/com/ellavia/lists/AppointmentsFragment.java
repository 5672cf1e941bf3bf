package com.ellavia.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ellavia.R;
import com.ellavia.activities.AppointmentSelector;
import com.ellavia.adapters.AppointmentAdapter;
import com.ellavia.model.Appointment;
import com.ellavia.model.Patient;
import com.ellavia.network.AppointmentCallback;
import com.ellavia.network.AppointmentService;
import com.ellavia.util.Session;
import com.ellavia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current patient's pending appointments. In edit mode several can be selected and
 * annulled in one batch. The fragment is its own AppointmentCallback, so load and annul results
 * both arrive here.
 */
public class AppointmentsFragment
        extends Fragment implements AppointmentCallback {

	/**
	 * This is a position within the inflated menu, not an item id. The item at that index is
	 * dropped when there is nothing to delete.
	 */
	private static int DELETE_ITEM_POSITION = 0;

	Context context;

	/** Appointments list view. */
	private ListView listView = null;
	private View acceptCancelContainer = null;
	Button acceptDeleteButton = null;

	private View rootView;

	private View emptyView = null;
	AppointmentAdapter adapter = null;

	/**
	 * Only the first non-null load may open the new-appointment screen automatically.
	 */
	private boolean firstLoad = true;

	/**
	 * pendingDeletes counts annul requests still outstanding, and a batch ends when it reaches
	 * zero. ConfirmDeleteListener sets both counters to the batch size.
	 */
	int pendingDeletes = 0;
	int failedDeletes = 0;

	AdapterView.OnItemClickListener itemClickListener = new AppointmentClickListener(this);

	View.OnClickListener cancelClickListener = new EditToggleListener(this);
	View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    /**
     * Get the appointments of the current patient and draw them.
     */
    private void loadAppointments() {

    	// The progress indicator is dismissed by updateEmptyView, which each load outcome calls
    	// first.
    	UiUtils.showProgress(context);
		// Disable the empty view to display the loading one
		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);

        Patient patient = Session.getInstance().getPatient();
		AppointmentService presenter = new AppointmentService(context);
		presenter.getPendingAppointments(patient, this);
    }

	/**
	 * The adapter is redrawn so rows reflect the new mode. The accept/cancel bar is shown only
	 * while edit mode is on.
	 */
	final void toggleEditMode() {
		adapter.setEditMode(!adapter.isEditMode());
		adapter.notifyDataSetChanged();
		getActivity().supportInvalidateOptionsMenu();
		if (adapter.isEditMode()) {
			acceptCancelContainer.setVisibility(View.VISIBLE);
		} else {
			acceptCancelContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * This runs once per finished annul request. The alert, mode reset and reload happen only for
	 * the last one, so a batch of 3 gives a single reload.
	 */
	private void onDeleteFinished() {
		// Decrement the count of appointments left to be deleted
				pendingDeletes--;

				// When all of the appointments have been deleted
				if (pendingDeletes == 0) {
					UiUtils.dismissProgress();

					// If at least of them failed
					if (failedDeletes > 0) {
						UiUtils.showAlert(context, R.string.warning,
								R.string.cancelAppointmentErrorMessage, null);
					}

					// Initialise the number of failed deletes
					failedDeletes = 0;
					// Return the list to its read only mode
					toggleEditMode();
					// The reload comes after leaving edit mode, so the list reflects server state.
					loadAppointments();
				}
	}

    /**
     * Open {@link AppointmentSelector} to add a new appointment.
     */
    private void openNewAppointment() {

    	Intent intent = new Intent(context, AppointmentSelector.class);
        context.startActivity(intent);
    }

	// Private methods
	private void updateEmptyView() {
		// This reattaches the empty view that loadAppointments detached. It becomes visible only
		// when the session holds no appointments.
		UiUtils.dismissProgress();
		listView.setEmptyView(emptyView);
		if (Session.getInstance().isAppointmentsEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	// Life cycle
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listappointments, container, false);
		context = getActivity();

		// Create the adapter
		adapter = new AppointmentAdapter(context, new ArrayList<Appointment>());
		adapter.setSelectionListener(new ButtonStateListener(this));
		listView = (ListView) rootView.findViewById(R.id.appointments_list);
		listView.setOnItemClickListener(itemClickListener);

		emptyView  = rootView.findViewById(android.R.id.empty);
		// Set the created adapter to the list
		listView.setAdapter(adapter);

		// The bar stays hidden until edit mode. The accept button stays disabled until
		// ButtonStateListener sees a selection.
		acceptCancelContainer = rootView.findViewById(R.id.appointment_accept_cancel_container);
		acceptCancelContainer.setVisibility(View.GONE);
		acceptDeleteButton = (Button) rootView.findViewById(R.id.accept_delete_appointments_button);
		acceptDeleteButton.setEnabled(false);
		acceptDeleteButton.setOnClickListener(deleteClickListener);
		Button cancelButton = (Button) rootView.findViewById(R.id.cancel_delete_appointments_button);
		cancelButton.setOnClickListener(cancelClickListener);

		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is built only outside edit mode, so it is empty while selecting.
		if (adapter != null && !adapter.isEditMode()) {
			// Inflate the menu correspondant to
			// the current Android API version
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				inflater.inflate(R.menu.appointments_comp, menu);
			} else {
				inflater.inflate(R.menu.appointments, menu);
			}
			// With zero appointments the item at this index is removed.
			MenuItem item = menu.getItem(DELETE_ITEM_POSITION);
			if (adapter.getCount() == 0) {
				menu.removeItem(item.getItemId());
			}
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.menu_delete_appointments:
				toggleEditMode();
				handled = true;
				break;

			case R.id.menu_add_appointment:
				openNewAppointment();
				handled = true;

			default:
				break;
		}

		if (handled || super.onOptionsItemSelected(item)) {
			return true;
		}

		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Appointments are fetched again on every onResume call, not only at creation.
		loadAppointments();
	}

	//Network callback methods
	@Override
	public synchronized void onFailure(int code) {
		updateEmptyView();
		// Code 304 ends one annul request. failedDeletes is not lowered here, so it counts as
		// failed.
		if (code == 304) {
			onDeleteFinished();
		}
	}

	@Override
	public void onNoNetwork() {
		updateEmptyView();
		UiUtils.showNetworkError(context);
	}

	@Override
	public synchronized void onAnnulled() {
		// failedDeletes started at the batch size and falls by one per success. What remains at
		// the end is the number of requests not confirmed.
		failedDeletes--;
		onDeleteFinished();
	}

	@Override
	public void onAppointmentsLoaded(List appointments) {
		updateEmptyView();
		if (appointments != null) {
			// The session holds the list and the adapter rereads it through reloadItems. A null
			// result leaves the current rows.
			Session.getInstance().setAppointments(appointments);
			adapter.reloadItems();
			adapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();

			// Open the new appointment screen on the first load
			// if there are no appointments
			if (firstLoad) {
				if (Session.getInstance().isAppointmentsEmpty()) {
					openNewAppointment();
				}
				firstLoad = false;
			}
		}

	}

	@Override
	public void onAppointmentLoaded(Appointment appointment) {
		// Not used
	}

	@Override
	public void onAppointmentInfoLoaded(String ddi, String outOfHours) {
		// Not used
	}

	@Override
	public void onCreated() {
		// Not used
	}

}
