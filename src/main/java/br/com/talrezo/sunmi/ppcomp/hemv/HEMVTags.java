/*
 * Maps EMV tag numbers onto the Sunmi EMV kernel: get reads a tag's value and set stores one. set
 * routes each tag to a field of the static terminal or AID parameters (then pushed whole to the
 * SDK), to a CAPK record, to a locally kept script result, or to the kernel's TLV store. clear
 * must run before set, and before get of the TAC tags, because those paths dereference the static
 * parameter objects that clear creates. All of this state is static, so every instance sees the
 * same values.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.CapkV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;

import java.util.Arrays;

public class HEMVTags {

	/**
	 * Every 0x1Fxx value here is intercepted by a case in set or get instead of going only to the
	 * kernel TLV store.
	 */
	protected static final int HTAG_CAPK      = 0x1F01;
	protected static final int HTAG_EXCEPFILE = 0x1F97;
	protected static final int HTAG_DDOLDEF   = 0x1F02; /* default ddol */
	protected static final int HTAG_TDOLDEF   = 0x1F03; /* default tdol */
	protected static final int HTAG_MAXTPBRS  = 0x1F05; // limite bias aleatório para offline
	protected static final int HTAG_TPBRS     = 0x1F06; // bias aleatório para offline
	protected static final int HTAG_TACDEF    = 0x1F07; // TAC Default
	protected static final int HTAG_TACDEN    = 0x1F08; // TAC Recusa
	protected static final int HTAG_TACONL    = 0x1F09; // TAC Online
	protected static final int HTAG_TVBRS     = 0x1F0A; /* tvbrs */
	protected static final int HTAG_NO_RISKMAN= 0x1F98;
	protected static final int HTAG_MECH_ONLINE = 0x1F99; /* mech.mode online */

	/*********************************************************************************/

	protected static final int HTAG_DFNAME       = 0x84;
	protected static final int HTAG_APPLABEL     = 0x50;
	protected static final int HTAG_LABEL_EXT    = 0x1F0C;
	protected static final int HTAG_ARC          = 0x8A;
	protected static final int HTAG_AUTHCODE     = 0x89;
	protected static final int HTAG_ISSAUTHDATA  = 0x91;
	protected static final int HTAG_ISSSCRPT1    = 0x71;
	protected static final int HTAG_ISSSCRPT2    = 0x72;
	protected static final int HTAG_TRNSEQCOUNT  = 0x9F41;
	protected static final int HTAG_TRNTYPE      = 0x9C;
	protected static final int HTAG_AMOUNT_N     = 0x9F02;
	protected static final int HTAG_AMOUNTOTH_N  = 0x9F03;
	protected static final int HTAG_TERMCAPAB    = 0x9F33;
	protected static final int HTAG_TRMTYPE      = 0x9F35;
	protected static final int HTAG_TCC          = 0x9F53;
	protected static final int HTAG_TRM_AID      = 0x9F06; /* term.aid */
	protected static final int HTAG_CAPPVERNUM   = 0x9F08; /* capp version number */
	protected static final int HTAG_TAPPVERNUM   = 0x9F09; /* term.app.ver.number */
	protected static final int HTAG_APPPREFNAME  = 0x9F12; /* term.preffered name */
	protected static final int HTAG_ISSCODETBLIDX = 0x9F11;
	protected static final int HTAG_FLOORLIMIT   = 0x9F1B; /* term.floor limit */
	protected static final int HTAG_MERCHCATCODE = 0x9F15;
	protected static final int HTAG_MERCHID      = 0x9F16; /* merchant id */
	protected static final int HTAG_PINTRYCOUNTER   = 0x9F17;
	protected static final int HTAG_TRMID           = 0x9F1C; /* terminal id */
	protected static final int HTAG_TRMCOUNTRY      = 0x9F1A;
	protected static final int HTAG_CAPKIDX         = 0x8F;
	protected static final int HTAG_TRNDATE         = 0x9A;
	protected static final int HTAG_CVMRESULTS      = 0x9F34;
	protected static final int HTAG_TRNTIME         = 0x9F21;
	protected static final int HTAG_TVR             = 0x95;
	protected static final int HTAG_ADDTRMCAP       = 0x9F40;
	protected static final int HTAG_SCRIPTRES       = 0x9F5B;
	protected static final int HTAG_PDOL            = 0x9F38;
	protected static final int HTAG_CRYPTOINFO      = 0x9F27;
	protected static final int HTAG_NAME_LOCATION   = 0x9F4E;
	protected static final int HTAG_TRNCURREXP      = 0x5F36;
	protected static final int HTAG_TRNCURRCODE     = 0x5F2A;

    /**
     * Static, so the fresh HEMVTags created for each getData call still sees values set earlier;
     * clear replaces them at each transaction start.
     */
    private static EmvTermParamV2 trmParam;
	private static AidV2 aidParam;
	private static byte[] issScriptRes;

	/**
	 * Returns the value bytes of a tag without its tag and length, or null when the kernel holds
	 * nothing usable.
	 */
	protected byte[] get(int tag) {
		int len;
		byte[] data;

		switch (tag) {
		// The three TACs come from the AID parameters filled by setAidData, not from the kernel
		// TLV store.
		case HTAG_TACDEN:
			return (aidParam.TACDenial);

		case HTAG_TACONL:
			return (aidParam.TACOnline);

		case HTAG_TACDEF:
			return (aidParam.TACDefault);

		case HTAG_TCC:
			return (new HEMVCbk().onGetTermData(tag));

		case HTAG_SCRIPTRES:
			return (issScriptRes);

		// Synthesised from other tags, so it has no stored value of its own; the result is the
		// label or the preferred name, padded when short.
		case HTAG_LABEL_EXT:
			data = get (HTAG_APPLABEL);
			final byte[] codeTableIdx = get (HTAG_ISSCODETBLIDX);

			/* the preferred name replaces the label when the code table index is 1 */
			if ((null != codeTableIdx) && (1 == codeTableIdx[0])) {
				final byte[] prefName = get (HTAG_APPPREFNAME);

				if ((null != prefName) && prefName.length > 0)
					data = prefName;
			}

			if ((null != data) && data.length < 16) { /* minimum size of 16, padded with spaces */
				// For example, a 10-byte label yields 16 bytes whose last six are 0x20; labels of
				// 16 bytes or more skip this block unchanged, and a null label stays null.
				byte[] name = new byte[16];
				Arrays.fill (name, (byte)0x20);
				System.arraycopy (data, 0, name, 0, data.length);
				data = name;
			}

			return (data);

		default:
			data = new byte[260];
			// %02X prints the whole tag in at least two hex digits, so 0x9F02 gives "9F02"
			// (tagSize 2) and 0x95 gives "95" (tagSize 1).
			final String strTag = String.format ("%02X", tag);
			final int tagSize = strTag.length() / 2;

			try {
				// The returned count is treated as the number of TLV bytes written into data,
				// starting with the tag; a RemoteException counts as nothing read.
				len = SunMi.sdk.mEMVOptV2.getTlv (0, strTag, data);
			} catch (RemoteException e) {
				e.printStackTrace();
				len = 0;
			}

			// Needs the tag plus at least two more bytes, else null. The value starts after the
			// tag and one length byte, or two when the length byte has its high bit set. Example:
			// 9F 02 06 followed by six amount bytes gives len 9 and returns bytes 3 to 8.
			return ((len - tagSize) < 2 ? null : Arrays.copyOfRange (data
				, tagSize + ((0x80 & data[tagSize]) > 0 ? 2 : 1), len));
		}
	}

	/**
	 * Null data is ignored. The terminal handler runs first; the AID handler, which receives the
	 * current terminal AID, runs only if that returns false. A tag handled by either one skips the
	 * TLV write.
	 */
	protected void set(int tag, byte[] data) {
		if (null != data) {
			if ((setTrmData (tag, data)) || (setAidData (tag, data, get (HTAG_TRM_AID))))
				return;

			// CAPK and script result never reach the TLV store; 0xDF01 calls enableDF01 and then
			// still falls through to the normal TLV write.
			switch (tag) {
			case HTAG_CAPK:
				setCAPK (data);
				return;

			case HTAG_SCRIPTRES:
				setIssScriptRes (data);
				return;

			case 0xDF01:
				enableDF01();
				break;
			}

			try {
				final String strTag = String.format ("%02X", tag);
				SunMi.sdk.mEMVOptV2.setTlv (0, strTag, HEMVUtils.bytes2HexStr (data));
			} catch (RemoteException e) {
				e.printStackTrace();
				HEMVRetCode.setLastErrorCode (-3, e);
			}
		}
	}

	public void enableDF01() {
		try {
			HEMVLog.show ("</enableDF01 - setTlv(102, \"DF01\", \"03\")>");
			SunMi.sdk.mEMVOptV2.setTlv (102, "DF01", "03");
		} catch (RemoteException e) {
			HEMVLog.show ("</enableDF01 - Exception>");
			e.printStackTrace ();
		}
	}

	public void disableDF01() {
		try {
			HEMVLog.show ("</disableDF01 - setTlv(103, \"DF01\", \"\")>");
			SunMi.sdk.mEMVOptV2.setTlv (103, "DF01", "");
		} catch (RemoteException e) {
			HEMVLog.show ("</disableDF01 - Exception>");
			e.printStackTrace ();
		}
	}

	/**
	 * Parses one CAPK record laid out as 5 RID bytes, 1 index byte, a modulus length byte and the
	 * modulus, an exponent length byte and the exponent, then a 20-byte checksum, and adds it to
	 * the kernel. A record too short for the next field is dropped without an error code. Example:
	 * a 128-byte modulus and 1-byte exponent need 5+1+1+128+1+1+20 = 157 bytes.
	 */
	private void setCAPK(byte[] data) {
		int index = 0;
		int modulLength, exponentLenght;
		CapkV2 capk = new CapkV2();

		if (data.length >= 7) {
			for (int i = 0 ; i < 5 ; i++)
				capk.rid[i] = data[index++];

			capk.index = data[index++];
			modulLength = data[index++] & 0xFF;

			// Strictly greater, so the exponent length byte after the modulus is also present.
			if (data.length > index + modulLength) {
				capk.modul = new byte[modulLength];

				for (int i = 0 ; i < modulLength ; i++)
					capk.modul[i] = data[index++];

				exponentLenght = data[index++] & 0xFF;

				if (data.length >= index + exponentLenght) {
					capk.exponent = new byte[exponentLenght];

					for (int i = 0 ; i < exponentLenght ; i++)
						capk.exponent[i] = data[index++];

					if (data.length >= index + 20) {
						for (int i = 0 ; i < 20 ; i++)
							capk.checkSum[i] = data[index++];

						try {
							SunMi.sdk.mEMVOptV2.addCapk (capk);
						} catch (RemoteException e) {
							e.printStackTrace();
							HEMVRetCode.setLastErrorCode (-3, e);
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps a copy only when longer than 4 bytes; shorter input leaves any earlier result in
	 * place.
	 */
	private void setIssScriptRes(byte[] data) {
		if ((null != data) && data.length > 4)
			issScriptRes = Arrays.copyOf (data, data.length);
	}

	/**
	 * Called at transaction start; fresh objects drop the previous transaction's AID and terminal
	 * settings, and the script result returns to null.
	 */
	protected static void clear() {
		aidParam = new AidV2();
		trmParam = new EmvTermParamV2();
		issScriptRes = null;
	}

	/**
	 * Copies a terminal parameter into trmParam and sends the whole object with setTerminalParam.
	 * Only the three flag tags return true; the hex-string tags return false, so set also passes
	 * them to setAidData and the TLV store.
	 */
	private static boolean setTrmData(int tag, byte[] data) {
		boolean updateData = false;
		/* string parameters are also stored as TLV by the caller */
		boolean handled = false;

		switch (tag) {
		case HTAG_EXCEPFILE:
			trmParam.isSupportExceptFile = (0 != data[0]);
			updateData = true;
			handled = true;
			break;

		case HTAG_NO_RISKMAN:
			// Inverted: a zero first byte sets useTermAIPFlg, and any non-zero byte clears it.
			trmParam.useTermAIPFlg = (0 == data[0]);
			updateData = true;
			handled = true;
			break;

		case HTAG_MECH_ONLINE:
			trmParam.forceOnline = (0 != data[0]);
			updateData = true;
			handled = true;
			break;

		case HTAG_TRMTYPE:
			// The SDK fields take hex text, so bytes such as {0x00, 0x76} become "0076".
			trmParam.terminalType = HEMVUtils.bytes2HexStr (data);
			updateData = true;
			break;

		case HTAG_TERMCAPAB:
			trmParam.capability = HEMVUtils.bytes2HexStr (data);
			updateData = true;
			break;

		case HTAG_ADDTRMCAP:
			trmParam.addCapability = HEMVUtils.bytes2HexStr (data);
			updateData = true;
			break;

		case HTAG_TRMCOUNTRY:
 			trmParam.countryCode = HEMVUtils.bytes2HexStr (data);
			updateData = true;
			break;
		}

		if (updateData) {
			try {
				SunMi.sdk.mEMVOptV2.setTerminalParam (trmParam);
			} catch (RemoteException e) {
				e.printStackTrace();
				HEMVRetCode.setLastErrorCode (-3, e);
			}
		}

		return (handled);
	}

	/**
	 * Copies an AID parameter into aidParam and re-adds the whole record. When no AID of at least
	 * 5 bytes is held yet, the terminal AID read by the caller is adopted with paramType 1. Arrays
	 * are stored by reference, not copied, so later changes to the caller's array reach aidParam.
	 */
	private static boolean setAidData(int tag, byte[] data, byte[] oldAid) {
		boolean updateData = false;

		if ((null == aidParam.aid) || (aidParam.aid.length < 5)) {
			aidParam.aid = oldAid;
			aidParam.paramType =(byte) 1;
		}

		switch (tag) {
		case HTAG_MERCHCATCODE:
			aidParam.merchCateCode = data;
			updateData = true;
			break;

		case HTAG_MERCHID:
			aidParam.merchId = data;
			updateData = true;
			break;

		case HTAG_MAXTPBRS:
			// Only the first byte is kept for these two single-byte percentage tags.
			aidParam.maxTargetPer = data[0];
			updateData = true;
			break;

		case HTAG_TPBRS:
			aidParam.targetPer = data[0];
			updateData = true;
			break;

		case HTAG_TVBRS:
			aidParam.threshold = data;
			updateData = true;
			break;

		case HTAG_TACDEN:
			aidParam.TACDenial = data;
			updateData = true;
			break;

		case HTAG_TACONL:
			aidParam.TACOnline = data;
			updateData = true;
			break;

		case HTAG_TACDEF:
			aidParam.TACDefault = data;
			updateData = true;
			break;

		case HTAG_NAME_LOCATION:
			aidParam.merchName = data;
			updateData = true;
			break;

		case HTAG_FLOORLIMIT:
			aidParam.floorLimit = data;
			updateData = true;
			break;

		case HTAG_TDOLDEF:
			aidParam.tDOL = data;
			updateData = true;
			break;

		case HTAG_DDOLDEF:
			aidParam.dDOL = data;
			updateData = true;
			break;
		}

		if (updateData) {
			try {
				// addAid is bracketed by downloadAidParam true and false; on a failure the flag is
				// set back to false in a separate call so it is not left on.
				final Bundle bAidParam = new Bundle();
				bAidParam.putBoolean("downloadAidParam", true);
				SunMi.sdk.mEMVOptV2.setTermParamEx (bAidParam);

				SunMi.sdk.mEMVOptV2.addAid (aidParam);

				bAidParam.putBoolean("downloadAidParam", false);
				SunMi.sdk.mEMVOptV2.setTermParamEx (bAidParam);
			} catch (RemoteException e) {
				e.printStackTrace();
				HEMVRetCode.setLastErrorCode (-3, e);
				try {
					final Bundle bReset = new Bundle();
					bReset.putBoolean("downloadAidParam", false);
					SunMi.sdk.mEMVOptV2.setTermParamEx (bReset);
				} catch (RemoteException e2) {
					e2.printStackTrace();
				}
			}
		}

		return (updateData);
	}

}
