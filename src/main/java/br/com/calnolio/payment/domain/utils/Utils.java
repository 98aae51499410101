/*
 * Converts between hex strings, byte arrays, BCD and text, and parses magnetic stripe track data
 * and BER-style TLV hex strings into plain values for the payment flow. Track parsing goes through
 * private extractors that turn a raw track into a five-slot String array: PAN, cardholder name,
 * expiry, service code and one extra value. When an extractor fails, it logs the error and yields
 * null or a partly filled array, and the validity checks then reject that result.
 * parseAndValidateTracks and removeInvalidTracks take an array whose entries 0 and 1 hold track 1
 * and track 2. All members are static, and the only shared state is the logger and the constants.
 */
package br.com.calnolio.payment.domain.utils;

import br.com.calnolio.payment.domain.constants.Constants;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.exception.PalException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.text.Charsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

    /**
     * Service code put in slot 3 instead of reading it from the track. This happens when a track 2
     * field after the separator has ANSI_LEN characters or when the track 1 first field contains a
     * space.
     */
    private static final String ANSI_FAKE_SERVICE_CODE = "001";

    private static Logger logger = LoggerFactory.getLogger("Utils");

    /**
     * Length of the track 2 field after the separator that selects ANSI handling over ISO 7813
     * handling; a field of any other length takes the ISO path.
     */
    private static int ANSI_LEN = 13;

    /*** hex digits used to convert byte array to HexString.*/
    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();


    /**
     * Turns pairs of hex digits into bytes, high digit first. An odd-length input gets a trailing
     * '0', so "A1F" becomes {0xA1, 0xF0}. Returns null for null input, empty input or any non-hex
     * character.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        byte byteArray[];
        char charOne;
        char charTwo;
        byte byteOne;
        byte byteTwo;
        // if hexString is empty or null, return null
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // if hexString.length() is an odd number ,we must make it hasEvenLength
        if (hexString.length() % 2 != 0) {
            hexString += "0";
        }
        // init byteArray
        byteArray = new byte[hexString.length() / 2];

        for (int i = 0; i < hexString.length() / 2; ++i) {
            // get the 2*ith character
            charOne = hexString.charAt(i * 2);
            // get the 2*ith+1 character
            charTwo = hexString.charAt(i * 2 + 1);
            byteOne = hexChar2Byte(charOne);
            byteTwo = hexChar2Byte(charTwo);

            // A -1 from hexChar2Byte aborts the whole conversion instead of producing a partial
            // array.
            if (byteOne < 0 || byteTwo < 0) {
                return null;
            }
            // bind 2 characters to one byte
            byteArray[i] = (byte) ((byteOne << 4) + byteTwo);
        }
        return byteArray;
    }

    /**
     * Maps one hex digit of either case to 0..15, e.g. 'c' gives 12; any other character gives -1.
     */
    public static byte hexChar2Byte(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        }
        if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        }
        if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        }
        return -1;
    }

    /**
     * Conversion of HexString -> Ascii string
     */
    public static String hexStringToAscii(String hexString) {
        // The bytes are decoded as UTF-8, which matches ASCII for bytes below 0x80.
        return hexStringToCharset(hexString, Charsets.UTF_8);
    }

    /**
     * Invalid or empty hex yields "" rather than null, because the null from hexStringToByteArray
     * is mapped here.
     */
    public static String hexStringToCharset(String hexString, Charset charset) {
        byte[] bytes = hexStringToByteArray(hexString);
        if (bytes == null) {
            return "";
        }
        return new String(bytes, charset);
    }

    public static String bytesArrayToString(byte[] byteArray) {
        return bytesArrayToString(byteArray, Charsets.UTF_8);
    }

    /**
     * A zero-length array gives ""; a null array throws NullPointerException on the length check.
     */
    public static String bytesArrayToString(byte[] byteArray, Charset charset) {
        if (byteArray.length > 0) {
            return new String(byteArray, charset);
        }
        return "";
    }

    /*** convert byte array to HexString.*/
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two output chars. Masking with 0xFF stops negative bytes from
        // sign-extending, so byte -1 gives i = 255 and "FF".
        char[] hexChars = new char[bytes.length * 2];
        for (int index = 0; index < bytes.length; index++) {
            int i = bytes[index] & 0xFF;
            hexChars[index * 2] = hexArray[i >>> 4];
            hexChars[index * 2 + 1] = hexArray[i & 0x0F];
        }
        return new String(hexChars);
    }

    public static String stringtoHex(String argString) {
        // Signum 1 reads the UTF-8 bytes as one unsigned number. "%040x" then left-pads with zeros
        // to at least 40 lowercase hex digits, so "AB" gives 36 zeros followed by "4142".
        BigInteger bi = new BigInteger(1, argString.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", bi);
    }

    /*** convert bcd data to String.*/
    public static String bcd2Str(byte[] bytes, int maxDecLength) {
        // Each byte gives two digits, high nibble first. maxDecLength caps the number of bytes
        // read, not digits, so {0x12, 0x34} with limit 1 gives "12". Nibbles above 9 come out as
        // the letters A to F.
        StringBuilder output = new StringBuilder();
        if(bytes == null) {
            return null;
        }
        int minHexLength = Math.min(bytes.length, maxDecLength);
        for (int i = 0; i < minHexLength; i++) {
            output.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            output.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return output.toString();
    }

    /**
     * Same digits as hexArray and used by bcd2Str; a static field may be declared below the method
     * that reads it.
     */
    private static final char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Zero-pads a number to intSize digits, e.g. (5, 42) gives "00042"; a number already wider is
     * returned in full.
     */
    public static String leftPaddingWithZeros(int intSize, int valueToFillUpSize) {
        return String.format("%0" + intSize + "d", valueToFillUpSize);
    }

    /**
     * Prepends (fieldSize minus current length) zeros by formatting the integer 0 at that width.
     * For example, (5, "42") builds "%03d%s" and gives "00042".
     */
    public static String leftPaddingWithZeros(int fieldSize, String valueToFillUp) {

        // This early return is needed because a zero width would build "%00d", which
        // java.util.Formatter rejects for lacking a width.
        if (valueToFillUp.length() == fieldSize) {
            return valueToFillUp;
        }

        return String.format("%0" + (fieldSize - valueToFillUp.length()) + "d%s", 0, valueToFillUp);
    }

    /*** convert String to bcd data.*/
    public static byte[] str2Bcd(String asc) {
        // Packs two characters per byte and left-pads an odd-length string with '0', so "123"
        // becomes {0x01, 0x23}. Letters of either case count from 10 upward, so "AB" gives 0xAB;
        // any other character is taken as its offset from '0'.
        int len = asc.length();
        int mod = len % 2;

        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }

        // For an empty string len stays 0 and an empty array is returned.
        if (len >= 2) {
            len = len / 2;
        }

        byte abt2[] = new byte[len];
        // getBytes uses the platform default charset; digits and ASCII letters take one byte each,
        // so the 2*p indexes line up with characters.
        byte abt[] = asc.getBytes();
        int j;

        for (int p = 0; p < asc.length() / 2; p++) {
            if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else if ((abt[2 * p] >= 'A') && (abt[2 * p] <= 'Z')) {
                j = abt[2 * p] - 'A' + 0x0a;
            } else {
                j = abt[2 * p] - '0';
            }

            int k;

            if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else if ((abt[2 * p + 1] >= 'A') && (abt[2 * p + 1] <= 'Z')) {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            } else {
                k = abt[2 * p + 1] - '0';
            }

            abt2[p] = (byte) ((j << 4) + k);
        }

        return abt2;
    }

    /**
     * Reads the upper-cased string as hex from its last character, adding each digit times 16 to
     * the power of its position. For example, "1F" gives 15 + 1*16 = 31. A non-digit is valued as
     * its code minus 55, which maps 'A'..'F' to 10..15.
     */
    public static long hexStringToAlgorism(String hex) {
        hex = hex.toUpperCase();
        int max = hex.length();
        long result = 0;

        for (int i = max; i > 0; i--) {
            char c = hex.charAt(i - 1);
            int algorism;
            if (c >= '0' && c <= '9') {
                algorism = c - '0';
            } else {
                algorism = c - 55;
            }

            // Math.pow returns a double, so the compound assignment adds in floating point and
            // narrows the sum back to long.
            result += Math.pow(16, max - i) * algorism;
        }

        return result;

    }

    /**
     * Makes a deep copy by writing the object to an in-memory serialization stream and reading it
     * back, so every reachable field must be Serializable. On an I/O or class lookup failure it
     * prints the stack trace and returns null.
     */
    public static <T extends Serializable> T cloneSerializable(T objSource) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            new ObjectOutputStream(out).writeObject(objSource);

            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream obj = new ObjectInputStream(in);

            @SuppressWarnings("unchecked") // Disable unchecked warning
                    T objReturn = (T) obj.readObject();
            return objReturn;
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (ClassNotFoundException ce) {
            ce.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false only when the trimmed value is "0".
     */
    public static boolean parseNumberToBoolean(String numericValue) {
        // Any text other than "0" after trimming, even "00" or "false", gives true.
        if (numericValue == null) {
            throw new IllegalArgumentException("Illegal value null for parameter numericValue");
        }
        return !numericValue.trim().equals("0");
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmpty(T[] items) {
        return items == null || items.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] items) {
        return !isEmpty(items);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A string holding only whitespace counts as empty.
     */
    public static boolean isEmptyStr(String obj) {
        return obj == null || obj.toString().trim().isEmpty();
    }

    public static boolean isNotEmptyStr(String obj) {
        return !isEmptyStr(obj);
    }

    /**
     * The class's loader resolves the name from the classpath root, and a missing resource gives
     * null.
     */
    public static InputStream getResourceAsStream(Class<?> clazz, String resource) {
        ClassLoader loader = clazz.getClassLoader();

        return loader.getResourceAsStream(resource);
    }

    /**
     * Parses tracks[0] as track 1 and tracks[1] as track 2, preferring the track 2 result and
     * copying the trimmed cardholder name from track 1 into its slot 1. It falls back to the track
     * 1 result when track 2 fails. If neither gives a PAN in slot 0 and an expiry in slot 2, it
     * throws PalException.
     */
    public static String[] parseAndValidateTracks(String[] tracks) throws PalException {
        String[] track1Parsed = extractTrack1Data(tracks[0]);
        String[] track2Parsed = extractTrack2Data(tracks[1]);

        // This array stays all-null when both parses fail, so the check below throws instead of
        // returning it.
        String[] parsed = new String[5];

        if(track2Parsed != null) {
            if(track1Parsed != null && track1Parsed[1] != null && !track1Parsed[1].trim().isEmpty()) {
                track2Parsed[1] = track1Parsed[1].trim();
            }
            parsed = track2Parsed;

        } else if(track1Parsed != null) {
            parsed = track1Parsed;
        }

        if(parsed[0] == null || parsed[2] == null) {
            throw new PalException(-4, -40, CardInfo.CaptureModeEnum.MAG.name());
        }

        return parsed;
    }

    /**
     * True only when track 1 parses and its PAN, expiry and service code are all non-blank; the
     * name is not required.
     */
    public static Boolean isTrack1Valid(String track1) {

        String[] track = extractTrack1Data(track1);

        if (track == null || isNullOrBlank(track[0]) || isNullOrBlank(track[2]) || isNullOrBlank(track[3])) {
            return false;
        }

        return true;
    }

    /**
     * Applies the isTrack1Valid rule to the track 2 result from the ISO-then-ANSI parse.
     */
    public static Boolean isTrack2Valid(String track2) {

        String[] track = extractTrack2Data(track2);

        if (track == null || isNullOrBlank(track[0]) || isNullOrBlank(track[2]) || isNullOrBlank(track[3])) {
            return false;
        }

        return true;
    }

    /**
     * Splits on '=' or 'D'. When the part after the separator is not ANSI_LEN long, expiry comes
     * from its first four characters and service code from the next three, so "4000=2512101..."
     * gives "2512" and "101".
     */
    private static String[] extractTrack2DataUsingIso7813(String track2) {
        String[] parsedValues = null;

        try {
            String[] currentTrack2Parsed = track2.split("[=D]");
            if (currentTrack2Parsed.length > 1 && currentTrack2Parsed[1].length() != ANSI_LEN) { //Criado ANSI_LEN verifico o tamanho da string, se for igual 13, retorna null

                parsedValues = new String[5];

                parsedValues[0] = currentTrack2Parsed[0];
                parsedValues[2] = extractExpirationDate(currentTrack2Parsed[1]);
                parsedValues[3] = extractServiceCode(currentTrack2Parsed[1]);
            }
        }catch (Exception e) {
            // A null track is caught here and returns null. A field too short for the substrings
            // throws after the array exists, so the array is returned partly filled;
            // isParsedTrack2ValuesValid then rejects it on a null slot.
            logger.error(e.getMessage(), e);
        }
        return parsedValues;
    }

    /**
     * Handles only a field of exactly ANSI_LEN characters after the separator. With the flag set
     * the service code is the fixed ANSI_FAKE_SERVICE_CODE; otherwise it is read from characters 4
     * to 7, as in the ISO parse.
     */
    private static String[] extractTrack2DataUsingAnsi(String track2, Boolean isFixedServiceCodeEnabled) {
        String[] parsedValues = null;

        try {
            String[] currentTrack2Parsed = track2.split("[=D]");
            if (currentTrack2Parsed.length > 1 && currentTrack2Parsed[1].length() == ANSI_LEN) {

                parsedValues = new String[5];

                parsedValues[0] = currentTrack2Parsed[0];
                parsedValues[2] = extractExpirationDate(currentTrack2Parsed[1]);

                if(isFixedServiceCodeEnabled) {
                    parsedValues[3] = ANSI_FAKE_SERVICE_CODE;
                } else {
                    parsedValues[3] = extractServiceCode(currentTrack2Parsed[1]);
                }
            }
        }catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return parsedValues;
    }

    /**
     * Expects the text after the track 2 separator; shorter text throws
     * StringIndexOutOfBoundsException, which the callers catch.
     */
    private static String extractExpirationDate(String track2) {
        return track2.substring(0, 4);
    }

    private static String extractServiceCode(String track2) {
        return track2.substring(4, 7);
    }


    /**
     * Extrai os dados da Trilha1
     */
    private static String[] extractTrack1Data(String track1) {

        // Accepts only a track starting with 'B' and splits it on '^' into account, name and data
        // fields. PAN is the first field without the 'B' and spaces, name is trimmed, expiry is
        // the first four data characters and service code the next three. Any other input returns
        // null.
        String[] parseValues = null;

        try {
            if (track1.charAt(0) == 'B') {

                String[] currentTrack1Parsed = track1.split("\\^");
                if (currentTrack1Parsed.length > 1) {
                    parseValues = new String[5];

                    // The space check must run before the spaces are removed below, or the fixed
                    // service code would never be chosen.
                    if(currentTrack1Parsed[0].contains(" ")) {
                        parseValues[3] = ANSI_FAKE_SERVICE_CODE;
                    } else {
                        //service code
                        parseValues[3] = currentTrack1Parsed[2].substring(4,7);
                    }

                    //PAN
                    currentTrack1Parsed[0] = currentTrack1Parsed[0].replaceAll(" ",""); //Removendo espaço caso a trilha seja ANSI

                    // substring(1) drops the leading 'B'.
                    parseValues[0] = currentTrack1Parsed[0].substring(1);
                    //Name
                    parseValues[1] = currentTrack1Parsed[1].trim();
                    //Expiration date
                    parseValues[2] = currentTrack1Parsed[2].substring(0, 4);

                }
            }
        }catch (Exception e) {
            // An empty track or a missing third field throws and lands here. Slots set before the
            // failure stay filled, and callers detect the rest through null slots.
            logger.error(e.getMessage(), e);
        }
        return parseValues;
    }

    /**
     * Extrai os dados da Trilha2
     */
    private static String[] extractTrack2Data(String track2) {

        // Tries ISO 7813 first, then the ANSI layout with the fixed service code. The two
        // extractors accept opposite lengths of the field after the separator, so at most one of
        // them builds an array for a given track. Null means neither gave PAN, expiry and service
        // code.
        try {

            String[] parsedValuesIso = extractTrack2DataUsingIso7813(track2);

            if(isParsedTrack2ValuesValid(parsedValuesIso)) {
                return parsedValuesIso;
            }

            String[] parsedValuesAnsi = extractTrack2DataUsingAnsi(track2, true);

            if(isParsedTrack2ValuesValid(parsedValuesAnsi)) {

                return parsedValuesAnsi;
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return  null;

    }

    /**
     * Slot 1, the name, is not checked because the track 2 extractors never fill it.
     */
    private static Boolean isParsedTrack2ValuesValid(String[] parsedValues) {
        if(parsedValues == null || isNullOrBlank(parsedValues[0]) || isNullOrBlank(parsedValues[2]) || isNullOrBlank(parsedValues[3])) {
            return false;
        }

        return true;
    }

    /**
     * Blanks tracks[1] when only track 1 is valid and throws PalException when neither is valid.
     * It always blanks tracks[2], so the array needs at least three entries, and it changes the
     * passed array in place and returns it.
     */
    public static String[] removeInvalidTracks(String[] tracks) throws PalException {
        Boolean isTrack1Valid = isTrack1Valid(tracks[0]);
        Boolean isTrack2Valid = isTrack2Valid(tracks[1]);

        if (isTrack1Valid && !isTrack2Valid) {
            tracks[1] = "";
        } else if (!isTrack1Valid && !isTrack2Valid){
            throw new PalException(-4, -40, CardInfo.CaptureModeEnum.MAG.name());
        }

        tracks[2] = "";

        return tracks;
    }

    /**
     * Fills PAN and expiry only where the slots are still null, so values already set win. It
     * always overwrites the service code, using ANSI_FAKE_SERVICE_CODE when the second field has
     * ANSI_LEN characters. Failures are logged and leave earlier slots as filled.
     */
    public static void fillPropertiesUsingTrack2(String track2, String[] parsedContent) {

        try {
            String[] parsedTrack2 = track2.split("[=D]");
            if (parsedTrack2.length > 1) {
                if (parsedContent[0] == null) {
                    parsedContent[0] = parsedTrack2[0];
                }
                //Expiration date
                if (parsedContent[2] == null) {
                    parsedContent[2] = parsedTrack2[1].substring(0, 4);
                }
                if (parsedTrack2[1].length() == ANSI_LEN) {
                    parsedContent[3] = ANSI_FAKE_SERVICE_CODE;
                } else {
                    //service code
                    parsedContent[3] = parsedTrack2[1].substring(4, 7);
                }
            }
        }catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Collapses "==" to "=" before splitting. It takes PAN from the first field and expiry from
     * characters 32 to 36 of the second field when those slots are null, and sets slot 4 from the
     * character at index 36.
     */
    private static void fillPropertiesUsingTrack3(String track3, String[] parsedContent) {

        String parsedTrack3[] = track3.replaceAll("\\=\\=", "\\=").split("\\=");

        if (parsedTrack3.length > 1) {
            try {
                if (parsedContent[0] == null) {
                    //PAN
                    parsedContent[0] = parsedTrack3[0];
                }
                //Expiration date
                if (parsedContent[2] == null) {
                    parsedContent[2] = parsedTrack3[1].substring(32, 36);
                }
                parsedContent[4] = String.valueOf(parsedTrack3[1].charAt(36));
            }catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Drops every F or f anywhere in the string, e.g. "1234FFFF" gives "1234".
     */
    public static String removePaddingFromPan(String pan) {

        return pan.replaceAll("[Ff]", "");
    }

    /**
     * Returns the code's default-charset bytes only when the code has at least two characters and
     * parses as an int. Anything else, including an eleven-digit code that overflows int, gives
     * Constants.EMPTY_AUTHORIZATION_CODE.
     */
    public static byte[] handleAuthorizationCode(PaymentOnlineResult paymentOnlineResult) {
        byte[] authorizationCode = Constants.EMPTY_AUTHORIZATION_CODE;

        if(paymentOnlineResult.getAuthorizationCode() != null && paymentOnlineResult.getAuthorizationCode().length() > 1) {
            try {
                Integer.parseInt(paymentOnlineResult.getAuthorizationCode());
                authorizationCode = paymentOnlineResult.getAuthorizationCode().getBytes();
            }catch (Exception e) {
                //TODO: Quando o authorizationCode possuir valor alfanúmerico ponderar como será feito.
                authorizationCode = Constants.EMPTY_AUTHORIZATION_CODE;
            }
        }

        return authorizationCode;
    }


    /**
     *
     * Parse a tlv for a map<id, value>. In case of provide an optional parameter of the map to be filled the tlv
     * will be placed on it. Otherwise one is created.
     */
    public static Map<String, String> getTlvAsMap(String tlv, Map<String, String> map) {
        // Walks tag-length-value triples over the hex text and puts each value under its tag, in
        // the given map or a new HashMap. A later duplicate tag replaces the earlier value. Bad
        // hex, or a value running past the end, becomes a RuntimeException.
        if (tlv == null || tlv.length() % 2 != 0) {
            throw new RuntimeException("Invalid tlv, null or odd length");
        }

        if (map == null) {
            map = new HashMap<>();
        }

        int i = 0;
        int endTag;
        int endLength;
        int endValue;
        String key;
        int fieldLength;
        try {
            while (i < tlv.length()) {
                endTag = i + 2;
                key = tlv.substring(i, endTag);
                // A first tag byte with its low five bits all set means a two-byte tag. For
                // example, "9F" & 0x1F = 0x1F, so "9F02" becomes the key.
                if ((Integer.parseInt(key, 16) & 0x1F) == 0x1F) { //Tag de dois bytes
                    endTag = i + 4;
                    key += tlv.substring(i + 2, endTag);
                }
                endLength = endTag + 2;
                fieldLength = Integer.parseInt(tlv.substring(endTag, endLength), 16);
                // Example: after tag "5A", length byte "81" is 129, so one length byte follows.
                // That byte, "02", then gives two value bytes, read as four hex characters.
                if (fieldLength > 127) { //Long form length: the following bytes hold the length
                    fieldLength -= 128; //Tamanho do tamanho em bytes, ignorando o primeiro bit
                    endValue = endLength + 2 * fieldLength;
                    fieldLength = Integer.parseInt(tlv.substring(endLength, endValue), 16);
                    endLength = endValue;
                }
                // Lengths count bytes, so the value spans twice that many hex characters.
                endValue = endLength + 2 * fieldLength;

                map.put(key, tlv.substring(endLength, endValue));

                i = endValue;
            }
            return map;

        } catch (NumberFormatException e) {
            throw new RuntimeException("Error parsing number", e);
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("Error processing field", e);

        }
    }

    /**
     * Packs six flags into the first byte, from bit 7 down: keyboard, merchant password asked,
     * merchant password type, operator password asked, contactless on bit 3 and operator password
     * type on bit 2. The second byte is always 0. Merchant password plus contactless alone gives
     * {0x48, 0x00}.
     */
    public static byte[] getRcp(boolean askStoneKeyboard,
                                boolean askMerchantPwd, boolean merchantPasswordType, boolean askOperatorPwd,
                                boolean operatorPasswordType, boolean supportsContactless) {
        byte hcp = 0;

        if (askStoneKeyboard) {
            // The compound assignment narrows back to byte, so bit 7 is stored as -128 with no
            // cast.
            hcp |= (1 << 7);
        }

        if (askMerchantPwd) {
            hcp |= (1 << 6);
        }

        if (merchantPasswordType) {
            hcp |= (1 << 5);
        }

        if (askOperatorPwd) {
            hcp |= (1 << 4);
        }

        if (operatorPasswordType) {
            hcp |= (1 << 2);
        }

        if (supportsContactless) {
            hcp |= (1 << 3);
        }

        byte msb = 0;

        return new byte[]{ hcp, msb };
    }

    /**
     * Replaces only the last occurrence, e.g. ("a.b.c", ".", "-") gives "a.b-c"; with no match the
     * string comes back unchanged.
     */
    public static String replaceLast(String string, String toReplace, String replacement) {
        int pos = string.lastIndexOf(toReplace);
        if (pos > -1) {
            return string.substring(0, pos)
                    + replacement
                    + string.substring(pos + toReplace.length());
        } else {
            return string;
        }
    }

    /**
     * Hex-encodes the KSN. For the one provider name checked here, any 20-hex-digit value (10
     * bytes) is accepted. Otherwise the first four hex digits are parsed as a decimal number that
     * must lie between 2000 and 2050. A letter among them, or fewer than four digits, logs the
     * error and gives false.
     */
    public static boolean isValidKSN(byte[] byteArray, String provider) {
        String ksn = bytesToHex(byteArray);
        if(Objects.equals(provider, "Positivo") && Objects.equals(ksn.length(), 20)){
            return true;
        }

        try {
            int number = Integer.parseInt(ksn.substring(0, 4));
            return (2000 <= number && number <= 2050);
        } catch (Exception e) {
            logger.error("Could not parse ksn: "+ksn, e);
            return false;
        }
    }

    public static boolean isNullOrBlank(String str) {
        if(str == null || str.trim().isEmpty()) {
            return true;
        }
        return false;
    }

}
