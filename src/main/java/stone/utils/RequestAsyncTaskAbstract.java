package stone.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import stone.application.enums.Action;
import stone.application.enums.ErrorsEnum;
import stone.application.interfaces.StoneActionCallback;
import stone.application.interfaces.StoneCallbackInterface;
import stone.logger.StoneLogger;
import stone.providers.validations.Validation;

/**
 * Abstract useful class to use AsyncTaskUtil of this project
 */
public abstract class RequestAsyncTaskAbstract extends AsyncTask<Object, Object, Object> {

	/**
	 * Class logger.
	 */
	private final static StoneLogger logger = StoneLogger.getLogger("RequestAsyncTaskAbstract");

	/**
	 * Getting the name of the current class
	 */
	private final String TAG = getClass().getName();

	/**
	 * A second is equal to a thousand milliseconds
	 */
	protected int SECOND = 1000;

	/**
	 * The Dialog to be showing
	 */
	protected ProgressDialog dialog;

	/**
	 * The connection callback of the responses
	 */
	protected StoneCallbackInterface connectionCallback;

	/**
	 * Tells if every thing is right or not
	 */
	protected boolean success = false;

	/**
	 * A list of exceptions
	 */
	protected final List<Throwable> throwableList = new ArrayList<Throwable>();

	/**
	 * Determine if the UI will be blocked
	 */
	private boolean workInBackground = true;

	/**
	 * UI messages
	 */
	private String dialogTitle, dialogMessage;


	/**
	 * Internal callbacks
	 */
	protected Function0<Unit> onStartCallback = null;
	protected Function0<Unit> onSuccessCallback = null;
	protected Function1<List<ErrorsEnum>, Unit> onErrorCallback = null;

	/**
	 * Context to be used.
	 */
	private Context context;

	/**
	 * List of validations to be done
	 */
	private List<Validation> poolOfValidations = new ArrayList<>();

	/**
	 * List of errors to return
	 */
	public final List<ErrorsEnum> errorsList;


	/**
	 * Creates the task with a new error list
	 * @param context {@link Context} to be used inside the AsyncTask
	 */
	public RequestAsyncTaskAbstract(Context context) {
		this.context = context;
		// Each task gets its own error list unless one is passed in.
		errorsList = new ArrayList<>();
	}

	/**
	 * Creates the task using a passed error list
	 * @param context       {@link Context} to be used inside the AsyncTask
	 * @param errorsList    {@link List<ErrorsEnum>} list of errors to return
	 */
	public RequestAsyncTaskAbstract(Context context, List<ErrorsEnum> errorsList) {
		// The caller's list is kept by reference. Errors added by this task show up in it, and
		// onPreExecute clears it.
		this.errorsList = errorsList;
		this.context = context;
	}

	private void performsInternalCallbackStart() {
		if(onStartCallback != null){
			onStartCallback.invoke();
		}
	}

	private void performsInternalCallbackSuccess() {
		if(onSuccessCallback != null){
			onSuccessCallback.invoke();
		}
	}

	private void performsInternalCallbackError() {
		if(onErrorCallback != null){
			onErrorCallback.invoke(errorsList);
		}
	}

	@Override
	protected void onPreExecute() {
		logger.trace("onPreExecute()");
		super.onPreExecute();
		// The start callback runs before the lists are cleared, so it still sees entries left from
		// earlier use of a shared list.
		performsInternalCallbackStart();
		errorsList.clear();
		throwableList.clear();

		// A blocking, non-cancelable dialog appears only after useDefaultUI(true) and with a
		// non-null context.
		if (!isDefaultUI() && context != null) {
			dialog = ProgressDialog.show(getContext(),
					getDialogTitle(),
					getDialogMessage(),
					false,
					false);
		}
	}

	/**
	 * Validates if it is able to run and notifies the callback of an error, if it exists.
	 * @param params Object[]
	 * @return Object
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		logger.trace("doInBackground()");

		// On a failed validation the errors stay in errorsList, and onPostExecute reports them once,
		// on the main thread. Subclasses add their own work after calling this.
		isReadyToRun();

		return null;
	}


	/**
	 * Gets the dialog message
	 *
	 * @return dialogMessage
	 */
	public String getDialogMessage() {
		logger.trace("getDialgoMessage()");
		return dialogMessage;
	}

	/**
	 * Sets the message to be shown on the Dialog
	 *
	 * @param dialogMessage
	 *            String
	 */
	public void setDialogMessage(String dialogMessage) {
		logger.trace("setDialogMessage()");
		this.dialogMessage = dialogMessage;
	}

	/**
	 * Gets the dialog title
	 *
	 * @return dialogTitle
	 */
	public String getDialogTitle() {
		logger.trace("getDialogTitle()");
		return dialogTitle;
	}

	/**
	 * Sets the title of the Dialog
	 *
	 * @param dialogTitle
	 *            String
	 */
	public void setDialogTitle(String dialogTitle) {
		logger.trace("setDialogTitle()");
		this.dialogTitle = dialogTitle;
	}

	/**
	 * True means no dialog: this returns workInBackground, the inverse of what useDefaultUI
	 * received.
	 */
	public boolean isDefaultUI() {
		logger.trace("setDialogTitle()");
		return workInBackground;
	}

	/**
	 * Sets a boolean that informs if the user's screen will be blocked or not
	 *
	 * @param dialog
	 *            boolean
	 */
	public void useDefaultUI(boolean dialog) {
		// useDefaultUI(true) shows the progress dialog; false keeps the work silent.
		this.workInBackground = !dialog;
	}

	/**
	 * Returns to the user if the processing depends on the UI or not.
	 * @return Boolean that tells the use of UI
	 */
	public boolean isWorkInBackground() {
		return workInBackground;
	}

	/**
	 * Sets if it will work in background or not
	 * @param workInBackground Boolean
	 */
	public void setWorkInBackground(boolean workInBackground) {
		this.workInBackground = workInBackground;
	}

	/**
	 * Returns the defined App Context.
	 * @return Context used.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Sets the context to run App.
	 * @param context Context to be used on App.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Object result) {
		logger.trace("onPostExecute");

		super.onPostExecute(result);

		// The dialog is dismissed before any callback runs, so callbacks never execute behind it.
		tryCloseDialog();

		callStoneCallBack();

	}

	/**
	 * Checks if will be callback of success or error
	 */
	protected void callStoneCallBack() {

		logger.trace("callStoneCallBack() = {}", success);

		if (connectionCallback != null) {

			// success starts false. A subclass must set it, or every run ends on the error path.
			// In both paths the internal callback fires before the external one.
			if (success) {
				performsInternalCallbackSuccess();
				connectionCallback.onSuccess();
			} else{
				performsInternalCallbackError();
				connectionCallback.onError();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		logger.trace("onProgressUpdate(values = {})", values);
		super.onProgressUpdate(values);

		// Check if the dialog is shown
		if (dialog != null && dialog.isShowing()) {
			// The first progress value must be a String. callPublishProgressSendAction publishes
			// exactly one.
			dialog.setMessage((String) values[0]);
		}

	}

	/**
	 * Gets the dialog and close it
	 */
	protected void tryCloseDialog() {
		logger.trace("tryCloseDialog()");

		try {

			// Check if the dialog is shown
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gets the StoneCallbackInterface
	 */
	public StoneCallbackInterface getConnectionCallback() {
		return connectionCallback;
	}

	/**
	 * Sets a callback of classes that implements StoneActionCallback interface and only return the StoneAction, on StatusChanged method
	 * @param connectionCallback StoneActionCallback
	 */
	public void setConnectionCallback(StoneActionCallback connectionCallback) {
		this.connectionCallback = connectionCallback;
	}

	/**
	 * Sets a callback of classes that implements StoneCallbackInterface interface and only return if success or error (with a list)
	 * @param connectionCallback StoneCallbackInterface
	 */
	public void setConnectionCallback(StoneCallbackInterface connectionCallback) {
		this.connectionCallback = connectionCallback;
	}

	/**
	 * Send an action to the StoneCallbackInterface, if it is instanced
	 * @param action {@link Action} to be send to the callback.
	 */
	protected void sendAction(Action action) {
		logger.trace("SendAction(action = {})", action);

		// Only StoneActionCallback receives actions. A plain StoneCallbackInterface ignores them.
		if (this.connectionCallback instanceof StoneActionCallback)
			((StoneActionCallback) this.connectionCallback).onStatusChanged(action);
	}

	/**
	 * Gets the list of errors
	 * @return errorsList
	 */
	public List<ErrorsEnum> getListOfErrors() {
		return errorsList;
	}

    /**
     * Gets the list of exceptions
     * @return throwableList
     */
    public List<Throwable> getThrowableList() {
        return throwableList;
    }

	/**
	 * Checks if the list has a specific error
	 * @param errorsEnum ErrorsEnum
	 * @return true, if the list has this error, or false, if not
	 */
	public boolean theListHasError(ErrorsEnum errorsEnum) {
		for (int i = 0; i < errorsList.size(); i++)
			if (errorsList.get(i) == errorsEnum)
				return true;
		return false;
	}

	/**
	 * Logs a long message in chunks of 1000 characters
	 * @param longMessage    String extense message for test purposes
	 */
	public void showLongMessagesInLogcat(String longMessage){
		// Logs 1000-character slices. For example, length 2500 gives [0,1000), [1000,2000) and
		// [2000,2500). An exact multiple such as 2000 also logs a final empty slice.
		for (int j = 0; j <= longMessage.length() / 1000; j++) {
			int max = 1000 * (j + 1);
			if (max >= longMessage.length()) {
				Log.d("LongMessage", longMessage.substring(1000 * j, longMessage.length()));
			} else {
				Log.d("LongMessage", longMessage.substring(1000 * j, max));
			}
		}
	}


	/**
	 * Checks pinpad connection and adds the matching error
	 */
	protected void checkTheError(){
		// With Bluetooth off, getPinpadListSize empties the list first, so this always records
		// PINPAD_CONNECTION_NOT_FOUND in that case.
		if(Stone.getPinpadListSize() > 0){
			errorsList.add(ErrorsEnum.IO_ERROR_WITH_PINPAD);
		}else{
			errorsList.add(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND);
		}
	}

	/**
	 * This method is a wrapper for executeOnExecutor() method
	 */
	public void execute(){
		// THREAD_POOL_EXECUTOR lets several tasks run in parallel, unlike AsyncTask's serial
		// default.
		super.executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * Maps a pinpad status code to the matching error
	 * @param status int status code
	 */
	protected void discoverError(int status) {
		// Each call appends exactly one error. Any status not listed maps to UNKNOWN_ERROR.
		switch (status) {
			case 12:
				errorsList.add(ErrorsEnum.TIME_OUT);
				break;
			case 13:
				errorsList.add(ErrorsEnum.OPERATION_CANCELLED_BY_USER);
				break;
			case 42:
				errorsList.add(ErrorsEnum.PINPAD_WITHOUT_KEY);
				break;
			case 70:
				errorsList.add(ErrorsEnum.INVALID_TRANSACTION);
				break;
			case 68:
				errorsList.add(ErrorsEnum.CANT_READ_CHIP_CARD);
				break;
			case 60:
				errorsList.add(ErrorsEnum.CARD_REMOVED_BY_USER);
				break;
			case 80:
				errorsList.add(ErrorsEnum.MIFARE_MULTI_CARD_DETECTED);
				break;
			case 61:
				errorsList.add(ErrorsEnum.CANT_READ_CARD_HOLDER_INFORMATION);
				break;
			default:
				errorsList.add(ErrorsEnum.UNKNOWN_ERROR);

		}
	}

	/**
	 * Add a generic validation to be run before try the connection itself..
	 * @param validation
	 */
	protected void addValidation(Validation validation) {
		this.poolOfValidations.add(validation);
	}

	/**
	 * Run validations and returns if it is ready to run or not
	 *
	 * @return boolean
	 */
	protected boolean isReadyToRun() {
		// Validations run in the order added and stop at the first failure, so only that error is
		// recorded. An empty pool is always ready.
		for (Validation validation : poolOfValidations) {
			if (!validation.isValid()) {
				errorsList.add(validation.error());
				return false;
			}
		}
		return true;
	}

	protected void callPublishProgressSendAction(String progress, Action action) {
		// The progress text is published before the action is sent to the callback.
		publishProgress(progress);
		sendAction(action);
	}

}
