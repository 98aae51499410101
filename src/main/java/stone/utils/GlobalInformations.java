package stone.utils;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stone.application.SessionApplication;
import stone.user.UserModel;

/**
 * Class that has fields and generics actions of SDK
 */
@Deprecated
public class GlobalInformations extends Application {

	/**
	 * The pattern matches STRING_FORMAT_DATE. The locale is the device default captured when this
	 * class loads.
	 */
	public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public static final SimpleDateFormat FORMAT_HOUR = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public static final String STRING_FORMAT_DATE="yyyy-MM-dd";

	public static final String STRING_FORMAT_TIME="HH:mm:ss";

	/**
	 * Name of the file used to preserve the list of merchants
	 */
	public static final String FILE_MERCHANT = "merchant_info.txt";
	/**
	 * Name of the file used to preserve the log of error
	 */
	public static final String FILE_ERROR_LOG = "error_log.txt";

	public static final String FILE_TARGE_PASS = "targe.txt";

	/**
	 * Name of the file used to preserve the bitmap used as logo on printing
	 */
	public static final String FILE_LOGO_STONE_BMP = "STONE.BMP";
	/**
	 * Name of the file used to preserve the bitmap used as watermark on printing
	 */
	public static final String FILE_REPRINT_STONE_BMP = "STNRP.BMP";


	public static final String FILE_HEADER ="header.txt";

	/**
	 * URL where the receipt logo is hosted
	 */
	public static String URL_STONE_LOGO = "http://www.acquirer.example/docs/img/logo-recibo.png";
	/**
	 * Static field that identifies the company that implemented the pin-pad
	 */
	public static final String INGENICO = "INGENICO";


	/**
	 * Field that has the instance of Application
	 */
	public static SessionApplication sessionApplication = null;

	/**
	 * Gets the user
	 * @param position
	 *            int : user position
	 * @return User model
	 */
 	public static UserModel getUserModel(int position) {
        UserModel userModel = null;
        // Returns null when there is no session, no list or an empty list. A position beyond a
        // non-empty list still goes straight to List.get.
        if (GlobalInformations.sessionApplication != null && GlobalInformations.sessionApplication.getUserModelList() != null &&
				GlobalInformations.sessionApplication.getUserModelList().size() > 0)
		    userModel = GlobalInformations.sessionApplication.getUserModelList().get(position);
        return userModel;
	}

	/**
	 * List of Pinpad's socket connections
	 */
	protected static final List<PinpadObject> pinpadObjectList = new ArrayList<>();

	/**
	 * Default Bluetooth adapter
	 */
	@SuppressWarnings("deprecation")
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Adds connected pinpad to controlled list
	 * @param pinpadObject : {@link PinpadObject}
	 */
	public static void addPinpad(PinpadObject pinpadObject) {
		pinpadObjectList.add(pinpadObject);
	}

	/**
	 * Gets the pinpad in a position of a list
	 * @param index
	 *            list index that querying
	 * @return {@link PinpadObject}
	 */
	public static PinpadObject getPinpadFromListAt(int index) {
		return pinpadObjectList.get(index);
	}


	/**
	 * Removes all pinpad from controlled list, closing sockets connections
	 */
	public static void removeAllPinpadsFromList()  {
		// The size is read once because each remove(0) shrinks the list and shifts the next
		// entry to the head. An exception from one close is printed, and the loop goes on with
		// the later entries.
		int listSize = pinpadObjectList.size();
		for (int i = 0; i < listSize; i++) {
			try {
				pinpadObjectList.remove(0).getBluetoothSocket().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets all pinpad in controlled list
	 * @return List<PinpadObject>
	 */
	public static List<PinpadObject> getPinpadObjectList() {
		// Returns the static list itself, so changes made by the caller change the controlled
		// list.
		return (pinpadObjectList);
	}

	/**
	 * Get the list of pinpad size
	 *
	 * @return integer with the list size
	 */
	public static Integer getPinpadListSize() {
		// This size query has a side effect: with Bluetooth off it closes and drops every listed
		// pinpad, then reports 0.
		if (!bluetoothAdapter.isEnabled()) {
			removeAllPinpadsFromList();
			return 0;
		} else {
			return pinpadObjectList.size();
		}
	}

	/**
	 * Removes pinpad from controlled list, closing socket connection
	 *
	 * @param pinpadObject
	 *            PinpadObject
	 */
	public static void removePinpadAtIndex(PinpadObject pinpadObject)  {
		if(pinpadObject!=null){
				try {
					// The entry is removed before the socket is closed, so the pinpad leaves the
					// list even if close throws.
					for (int i = 0; i < pinpadObjectList.size(); i++) {

						if(pinpadObject.equals(pinpadObjectList.get(i)))
							pinpadObjectList.remove(i);
					}

					Log.d("PinpadList", "List of connections: " + pinpadObjectList.toString());
					pinpadObject.getBluetoothSocket().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else{
			Log.e("GlobalInformations","Pinpad passed to remove is null");
		}
	}

	/**
	 * Checks the passed pinpad is already added on controlled list
	 *
	 * @param pinpadObject
	 *            PinpadObject
	 * @return True if the pinpad is in list, false if not
	 */
	public static boolean checkPinpadAtList(PinpadObject pinpadObject) {
		// Matching uses PinpadObject.equals, not identity.
		for (PinpadObject item : pinpadObjectList)
			if (item.equals(pinpadObject))
				return true;

		return false;
	}

	/**
	 * Checks if there is a connected pinpad on the controlled list
	 *
	 * @return True if a pinpad is connected, false if not
	 */
	public static boolean isConnectedToPinpad() {
		// Goes through getPinpadListSize, so calling this with Bluetooth off also empties the
		// list.
		return getPinpadListSize() > 0 && getPinpadFromListAt(0) != null;
	}

}
