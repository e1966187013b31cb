/*
 * Static helpers for the game SDK, reached almost entirely through the AppSDK singleton's activity
 * context and config, so that context must be set before most calls. They cover key/value
 * persistence, where setObjectByKey writes a JSON value both to a file named by the digested key
 * under the cache dir's config folder and to the main preference file, and getObjectByKey reads
 * the file first and then the preference. Built on that are device and user identifiers, signed
 * request URLs, common request parameters and a Base64-plus-XOR string cipher driven by the code
 * config. Image scaling and compression, clipboard, toast, locale, network and settings helpers
 * complete the class. Shared state is limited to the cached density in scale and the GameID that
 * signUrl may overwrite.
 */
package com.lanbero.gamesdk.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = "Utils";
    public static final String StorePath_pre_File = "";
    private static final String StorePath_pre = "";
    /**
     * Subfolder of the app cache dir that holds one JSON file per key written by setObjectByKey;
     * getObjectByKey, isExistenceFile and removeObjectByKey build the same path, so all four must
     * keep the same prefix.
     */
    private static final String configPath_pre = "/config/";

    public static String PREFERENCE_NAME = "XY_SP_CONFIG_FILE";

    /**
     * Separate preference file used only by getStorePreString and putStorePreString, so its keys
     * never collide with those in PREFERENCE_NAME.
     */
    public static String PREFERENCE_NAME_STORE = "XY_SP_STORE_FILE";

    /**
     * Preference file name read by getAFBoolean and written by putAFBoolean; both methods read
     * this field on each call, so reassigning it redirects later calls.
     */
    public static String AF_NAME = "";

    public static String COMMENT_KEY = "comment";

    /**
     * @desc 复制文件到 SDCard
     **/
    public static String copyFileToSDCard(String imgUrl) {
        // Copies the file at imgUrl byte for byte into a fixed file in a folder on external
        // storage and returns that file's path, or null when the source is missing or the copy
        // throws.
        File t_file = new File(imgUrl);
        //需要复制的源文件是否存在
        if (!t_file.exists()) {
            return null;
        }
        // The target folder is created on first use; mkdirs does nothing when it already exists.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/GameStudio/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The target name is fixed, so each call overwrites the copy from the previous call.
        File t_target = new File(dir + "shareImg.png");
        try {
            FileInputStream t_in = new FileInputStream(t_file);
            FileOutputStream t_out = new FileOutputStream(t_target);
            int t_count = 0;
            byte[] bs = new byte[1024];
            while ((t_count = t_in.read(bs)) != -1) {
                t_out.write(bs, 0, t_count);
            }
            t_in.close();
            t_out.flush();
            t_out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dir + "shareImg.png";
    }

    /**
     * Returns the bitmap as PNG bytes; a null bitmap gives an empty array rather than null, and
     * with needRecycle set the bitmap is recycled after compressing, so the caller must not draw
     * it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null) {
            Log.d(TAG, "compress");
            // PNG is lossless, so Android ignores the quality value of 40 here.
            bmp.compress(Bitmap.CompressFormat.PNG, 40, output);
            if (needRecycle) {
                bmp.recycle();
            }
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a JSON object string from the bundle's entries; a missing bundle throws
     * NullPointerException.
     */
    public static String bundleToJsonObject(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // getString yields null for entries that are not Strings, and org.json's put with a
            // null value removes the key, so such entries do not appear in the output.
            String value = bundle.getString(key);
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 加密算法
     *
     * @param src
     * @return
     */
    public static String codeBase64(String src) {
        // The cipher runs in order: Base64 of the UTF-8 text, then the configured code book is
        // reordered Times times by transCode, then every KeyOffset-th char is sampled by
        // getCodeKey, and dealWithString XORs the Base64 text with that key. Null is returned when
        // no code book is configured.
        String code = encodeBase64(src);
        // The config is read fresh on each call, so a code book set after startup takes effect on
        // the next call.
        if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
            int times = AppSDK.getInstance().getCodeConfig().Times;
            String transCode = transCode(AppSDK.getInstance().getCodeConfig().CodeBook, times);
            String codeKey = getCodeKey(transCode, AppSDK.getInstance().getCodeConfig().KeyOffset);
            String result = dealWithString(code, codeKey);
            return result;
        }
        return null;
    }

    /**
     * 通过图片路径获取压缩图片
     *
     * @param picPath
     * @param width
     * @param height
     * @return
     */
    private static Bitmap compressByResolution(String picPath, int width, int height) {

        // Decodes the image at picPath with a power-free sample size chosen from the smaller of
        // the two shrink ratios, so both sides stay at least near the requested size. For a
        // 4000x3000 source and 1000x1000 target, outW is 4 and outH is 3, so the sample size is 3.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // Integer division: a width or height of zero throws ArithmeticException, and a source
        // smaller than the target gives 0, which the clamp below lifts to 1.
        int outW = srcWidth / width;
        int outH = srcHeight / height;
        int inSampleSize = outW > outH ? outH : outW;
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        return bitmap;
    }

    /**
     * Picks a sample size from two limits: lowerBound is the shrink needed to keep w*h under
     * maxNumOfPixels, upperBound is the most shrink that still leaves the shorter side at least
     * minSideLength. A value of -1 disables either limit.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize;
        double w = options.outWidth;
        double h = options.outHeight;
        // For a 4000x3000 image with maxNumOfPixels 1,000,000, sqrt(12) is about 3.46 and the
        // ceiling gives 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the limits conflict, the pixel budget wins and lowerBound is returned.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        return initialSize;
    }


    /**
     * Rounds the initial size up to a power of two while it is at most 8, and above that up to a
     * multiple of 8. Initial sizes 3 and 4 both give 4; 5 gives 8; 10 gives (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 图片压缩 ImageSize ： 需要的图片的大小 单位KB
     * width ： 图片的准备宽度
     * height： 图片的准备高度
     *
     * @return
     */
    public static byte[] extractThumbBytes(String imagePath, int ImageSize, int width, int height) {
        // Scales the image by resolution first, then re-encodes it as JPEG at falling quality
        // until it fits within ImageSize kilobytes or quality reaches 0. Returns null when the
        // file cannot be decoded; the bitmap is recycled before returning.
        Bitmap bitmap = compressByResolution(imagePath, width, height);
        byte[] bytes = null;
        ByteArrayOutputStream output = null;

        if (bitmap == null) return null;
        output = new ByteArrayOutputStream();
        //初始化压缩比描述为80%
        int per = 80;

        //第一次压缩为80%
        bitmap.compress(Bitmap.CompressFormat.JPEG, per, output);
        // The step size depends on the current size: at 1200 KB the step is 60, so quality goes
        // from 80 to 20; at 400 KB the step is 10. The loop also ends at quality 0 even if the
        // output is still above the limit, and the bytes returned then are those produced at
        // quality 0.
        while (output.toByteArray().length > ImageSize * 1024 && per > 0) {
            int delta = output.toByteArray().length / 1024;
            delta = setSubstractSize(delta);
            // The stream is reset so each pass holds only the latest encoding, not all of them
            // appended.
            output.reset();
            // Clamped so quality never goes below the valid JPEG range.
            per = Math.max(per - delta, 0);
            //按当前大小递减压缩比再压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, per, output);
        }
        byte[] temp = output.toByteArray();
        bytes = temp;

        try {
            output.close();
        } catch (Exception e2) {
        }
        bitmap.recycle();
        return bytes;
    }

    /**
     * Maps the current output size in KB to a quality step: above 1000 gives 60, above 750 gives
     * 40, above 500 gives 20, and anything else gives 10.
     */
    private static int setSubstractSize(int delta) {
        if (delta > 1000) {
            delta = 60;
        } else if (delta > 750) {
            delta = 40;
        } else if (delta > 500) {
            delta = 20;
        } else {
            delta = 10;
        }
        return delta;
    }


    /**
     * 提取缩略图， 同时将该图片宽高缩小或放大到指定尺寸，并裁剪掉多余的部分
     *
     * @param photoPath
     * @param height
     * @param width
     * @param crop
     * @return
     */
    public static Bitmap extractThumbBitmap(final String photoPath, final int height, final int width, final boolean crop) {
        // Decodes the photo, scales it so that one side matches the target, and with crop set cuts
        // the centred width x height region; without crop the whole image fits inside the target.
        // Returns null when decoding fails or memory runs out.
        Bitmap bitmap = null;
        BitmapFactory.Options op = new BitmapFactory.Options();

        try {
            op.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; the recycle
            // below only covers a bitmap being returned anyway.
            bitmap = BitmapFactory.decodeFile(photoPath, op);

            if (bitmap != null)
                bitmap.recycle();

            int sampleSize = 1;
            double be_height = 1.0 * op.outHeight / height;
            double be_width = 1.0 * op.outWidth / width;
            // Crop scales by the smaller ratio so the image covers the target; fit scales by the
            // larger ratio. For a 4000x3000 photo into 400x400, be_height is 7.5 and be_width is
            // 10: crop samples by 7, fit samples by 10.
            if (crop ? (be_height > be_width) : (be_height < be_width)) {
                sampleSize = (int) be_width;
            } else {
                sampleSize = (int) be_height;
            }

            op.inSampleSize = sampleSize;

            if (op.inSampleSize <= 1)
                op.inSampleSize = 1;

            //keep outHeight * outWidth / inSampleSize within 512K
            while (op.outHeight * op.outWidth / op.inSampleSize > 512 * 1024) {
                // The divisor is inSampleSize itself, not its square: for 4000x3000 starting at 7,
                // 12,000,000 divided by 22 is still above 524,288, so the loop stops at 23.
                op.inSampleSize++;
            }

            int new_height = height;
            int new_width = width;
            // The scaled size keeps the source aspect ratio. In the 4000x3000 into 400x400 case,
            // crop gives 533x400 and fit gives 400x300, computed from the original bounds and not
            // the sampled bitmap.
            if (crop ? (be_height > be_width) : (be_height < be_width)) {
                new_height = (int) ((1.0 * width) * op.outHeight / op.outWidth);
            } else {
                new_width = (int) ((1.0 * height) * op.outWidth / op.outHeight);
            }

            op.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(photoPath, op);

            if (bitmap == null) {
                return null;
            }

            //將bitmap縮小
            Bitmap bmpTemp = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
            // createScaledBitmap may return the same object when the size already matches;
            // recycling then would free the result as well.
            if (bmpTemp != null) {
                bitmap.recycle();
                bitmap = bmpTemp;
            }

            // The crop origin is half of the surplus on each side: for 533x400 into 400x400 it is
            // x = 133>>1 = 66 and y = 0.
            if (crop) {
                //截取中心部分圖像
                Bitmap bmpCrop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) >> 1, (bitmap.getHeight() - height) >> 1, width, height);
                if (bmpCrop == null) {
                    return bitmap;
                }
                bitmap.recycle();
                bitmap = bmpCrop;

            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        return bitmap;
    }


    public static boolean containsOnlyZero(String str) {
        // Non-digit chars are removed before checking: "00-00" becomes "0000" and gives true,
        // "abc" leaves nothing and gives false, and "a0b1" gives false. A null string throws
        // NullPointerException.
        String resultString = str.replaceAll("[^0-9]", "");

        if (TextUtils.isEmpty(resultString)) {
            return false;
        }

        String zero = "0";
        for (int i = 0; i < resultString.length(); i++) {
            char achar = resultString.charAt(i);
            if (zero.charAt(0) != achar) {
                return false;
            }
        }

        return true;
    }

    /**
     * 复制信息到剪切板
     *
     * @param context 上下文
     * @param str     要复制的字符串
     * @return 是否成功
     */
    public static boolean copyStr(Context context, String str) {

        // Any failure, such as a missing clipboard service, is reported as false instead of
        // thrown.
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            myClipboard.setPrimaryClip(ClipData.newPlainText("Label", str));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String createUDID() {
        // Reads the id stored under "udid" and, on first use, stores a random UUID there, so later
        // calls return the same value until removeUDID runs. getDeviceId uses the same key and
        // gives the same result.
        String udid = (String) getObjectByKey("udid", String.class);
        if (udid == null) {
            udid = "" + UUID.randomUUID().toString();
            setObjectByKey("udid", udid);
        }
        return udid;
    }

    public static String dealWithString(String message, String codeKey) {
        // Null message or key gives null.
        if (message == null) return null;

        if (codeKey == null) return null;
        char[] messageArray = message.toCharArray();
        char[] keyArray = codeKey.toCharArray();
        char[] result = new char[messageArray.length];
        int offset = 0;
        // The key position starts at the key length shifted right by KeyStart from the code
        // config: with an 8-char key and KeyStart 1 it starts at index 4 and wraps to 0 after
        // index 7. Because XOR is its own inverse, running the output through again with the same
        // key restores the input. An empty key with a non-empty message throws
        // ArrayIndexOutOfBoundsException.
        offset = codeKey.length() >> AppSDK.getInstance().getCodeConfig().KeyStart;
        for (int i = 0; i < messageArray.length; i++, offset++) {
            if (offset >= keyArray.length) {
                offset = 0;
            }
            //每个字符都与密钥字符异或
            result[i] = (char) (messageArray[i] ^ keyArray[offset]);
        }
        return new String(result);
    }

    /**
     * base64解码
     *
     * @param base64Str
     * @return
     */
    public static String decodeBase64(String base64Str) {
        if (base64Str == null) return null;

        byte[] decodeStr = Base64.decode(base64Str, Base64.NO_WRAP);
        if (decodeStr != null) {
            Log.d(TAG, "Base64 length =" + decodeStr.length);
            // The bytes are turned into text with the platform default charset, while encodeBase64
            // encodes with UTF-8.
            String resultStr = new String(decodeStr);
            return resultStr;
        }
        return null;
    }

    /**
     * 下载文件
     *
     * @param mUrl   下载连接
     * @param dir    存储目录
     * @param name   文件名
     * @param md5    文件md5
     * @param action 回调
     */
    public static void downloadFile(String mUrl, String dir, String name, String md5, OnDownloadListener action) {
        // Starts a GET download tied to the SDK's activity lifecycle, writing to dir/name; the
        // expected md5 is handed to the request and progress and results go to the listener.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .url(mUrl)
                .md5(md5)
                .method(HttpMethod.GET)
                .file(new File(dir, name))
                .listener(action)
                .start();
    }

    /**
     * Display density cached on the first dpToPixel call; 0 means not yet read.
     */
    private static float scale = 0;

    /**
     * dp to px
     *
     * @param dpValue
     * @return
     */
    public static int dpToPixel(float dpValue) {
        // The density is read once, so later changes of context or display are not picked up.
        if (scale == 0) {
            scale = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().density;
        }
        // The result is truncated, not rounded: 10dp at density 2.75 gives 27.
        return (int) (dpValue * scale);
    }

    /**
     * base64 加密
     *
     * @param str
     * @return
     */
    public static String encodeBase64(String str) {
        // Null gives null; NO_WRAP keeps the result on one line with no trailing newline.
        if (str == null) return null;

        byte[] b = str.getBytes(StandardCharsets.UTF_8);
        if (b != null) {
            String encodeStr = Base64.encodeToString(b, Base64.NO_WRAP);
            return encodeStr;
        }
        return null;
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean fileExists(String strFile) {
        File file = new File(strFile);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Converts one org.json value to plain Java: JSONObject.NULL becomes null, objects become maps
     * and arrays become lists, recursing through jsonObjToMap and toList; other values pass
     * through unchanged.
     */
    private static Object fromJson(Object o) throws JSONException {
        if (o == JSONObject.NULL) {
            return null;
        } else if (o instanceof JSONObject) {
            return jsonObjToMap((JSONObject) o);
        } else if (o instanceof JSONArray) {
            return toList((JSONArray) o);
        } else {
            return o;
        }
    }

    public static boolean getAFBoolean(String key, boolean defaultValue) {
        // Reads from the preference file named by AF_NAME, so the value depends on that field at
        // call time.
        SharedPreferences preferences = AppSDK.getInstance().getActContext().getSharedPreferences(AF_NAME, Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean(key, defaultValue);
        return result;
    }


    public static int getAgeByBirth(Date birthDay) throws ParseException {
        // Age in whole years: the year difference, minus one when this year's birthday has not yet
        // come. With a year difference of 24, a birth month equal to the current month and a birth
        // day of 15 against today's 10, the result is 23.
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;
        //该年年龄未满，周岁应该减一岁
        if (monthNow <= monthBirth) {
            //如果月份相等，且该月份未满，
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }


    public static int getAgeByFormat(String idNumber, String format) {
        // Parses the given string with format through str2Date and returns the age; any parse
        // failure or other throwable is printed and gives 0.
        int age = 0;
        try {
            age = getAgeByBirth(str2Date(idNumber, format));
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return age;
    }


    public static String getAndroidID() {
        // A null setting is returned as an empty string.
        String Android_id = Settings.Secure.getString(AppSDK.getInstance().getActContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("".equals(Android_id))
            return "";

        return Android_id == null ? "" : Android_id;
    }

    public static String getBirthDay(String idNumber) {
        String birthday = "";
        // Takes the birth-date digits from an ID number: a 15-char number gives "19" plus chars 6
        // to 11, a longer number gives chars 6 to 13, and a missing or shorter number gives an
        // empty string.
        if (idNumber == null || TextUtils.isEmpty(idNumber) || idNumber.length() < 15) {
        } else if (idNumber.length() == 15) {
            birthday = "19" + idNumber.substring(6, 12);
        } else {
            birthday = idNumber.substring(6, 14);
        }
        return birthday;
    }


    public static String getChannel() {
        // Reads the "CHANNEL" entry from the application's manifest meta-data, null when absent or
        // not a String.
        String chanel = getMetaDataValue("CHANNEL");
        return chanel;
    }

    public static String getCodeKey(String codeBook, int space) {
        //把字符串转换成字符数组
        char[] charArray = codeBook.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        // Keeps every space-th char of the code book starting at index 0: "DCBA" with space 2
        // gives "DB". Trailing chars that do not fill a full step are dropped, and a space of 0
        // throws ArithmeticException.
        int newkeySize = codeBook.length() / space;
        for (int i = 0; i < newkeySize; i++) {
            int index = i * space;
            stringBuilder.append(charArray[index]);
        }
        return stringBuilder.toString();
    }

    public static Map<String, Object> getCommonParams() {
        // Fills a fresh map through getCommonParams(Map).
        Map map = new HashMap();
        return getCommonParams(map);
    }

    public static String getDeviceID() {
        // Stored under "AndroidDeviceID"; on first use a random UUID prefixed with "Device-" is
        // digested by stringToMd5 and saved, so the value stays fixed until removeDeviceID or
        // setDeviceID changes it.
        String deviceID = (String) getObjectByKey("AndroidDeviceID", String.class);
        if (deviceID == null) {
            deviceID = stringToMd5("Device-" + UUID.randomUUID().toString());
            if (setObjectByKey("AndroidDeviceID", deviceID)) {
            }
        }
        return deviceID;
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public static String getDeviceId() {
        // Same key and logic as createUDID, so the two return the same id.
        String udid = (String) Utils.getObjectByKey("udid", String.class);
        if (udid == null) {
            udid = "" + java.util.UUID.randomUUID().toString();
            Utils.setObjectByKey("udid", udid);
        }
        return udid;
    }

    public static Map<String, String> getDeviceInfo() {
        Map map = new HashMap();
        // Any failure, such as an unknown package, leaves the entries added so far and returns the
        // partial map.
        try {
            PackageManager pm = AppSDK.getInstance().getActContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(AppSDK.getInstance().getActContext().getPackageName(), 0);
            map.put("version", info.versionName);
            map.put("build", String.valueOf(info.versionCode));
            map.put("platform", "android");
            String release = Build.VERSION.RELEASE;
            map.put("system", "Android " + release);
            map.put("brand", Build.BRAND);
            map.put("model", Build.MODEL + " Android" + release);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取唯一ID
     *
     * @return
     */
    public static String getDistinctId() {
        // Generated once as "DID-" plus a UUID and reused until removeDistinctId deletes it;
        // getCommonParams sends it with each request.
        String distinctId = (String) getObjectByKey("distinctId", String.class);
        if (distinctId == null) {
            distinctId = "DID-" + UUID.randomUUID();
            setObjectByKey("distinctId", distinctId);
        }
        return distinctId;
    }

    /**
     * 获取设备环境唯一id
     *
     * @return 设备环境信息
     */
    public static String getEnvironmentUniqueID() {
        String unionID = "";
        // Returns the uniqueId of the EnvCombSdkInfo stored under "sdk_last_info", or an empty
        // string when none is stored or its id is empty.
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            String uniqueId = envCombSdkInfo.getUniqueId();
            if (!TextUtils.isEmpty(uniqueId)) {
                unionID = uniqueId;
            }
        }
        return unionID;
    }

    /**
     * 获取错误码
     *
     * @param msg
     * @return
     */
    public static String getErrorCode(String msg) {
        String code = "";
        // Maps a message to a status code: a specific timeout message gives 408, every other
        // non-empty message gives 400. A null message throws NullPointerException from the string
        // switch.
        switch (msg) {
            case "":
                code = "500";
                break;
            case "服务器请求超时，请稍后再试":
                code = "408";
                break;
            default:
                code = "400";
                break;

        }
        return code;
    }

    /**
     * 分转元后的格式化
     *
     * @param i
     * @return
     */
    public static String getFormatAmount(int i) {
        // Converts an amount in cents to two decimals: 1234 gives "12.34" and 5 gives "0.05".
        // DecimalFormat rounds half-even and uses the default locale's symbols.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String maney = df.format((double) i * 0.01);
        return maney;
    }

    public static int getGameBuildCode(Context activity) {
        // Returns 0 when the package info cannot be read.
        int buildCode = 0;
        String packageName = activity.getPackageName();
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            buildCode = pInfo.versionCode;
        } catch (Exception e) {

        }
        return buildCode;
    }

    public static String getGameVersionCode(Context activity) {
        String packageName = "";
        // A null context gives an empty string; a failed lookup also leaves it empty.
        if (activity != null) {
            packageName = activity.getPackageName();
        } else {
            return "";
        }

        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 获取语言代码
     *
     * @return
     */
    public static String getLocalLanguage() {
        String language = "";
        // Returns the default locale's language code, for example "en"; both branches give the
        // same result when that code is empty.
        String lan = Locale.getDefault().getLanguage();
        if (lan.equals("") && !Locale.getDefault().getCountry().equals("")) {
            return language;
        }
        return lan;
    }

    public static int getMetaDataInt(String key) {
        int value = 0;
        try {
            // Bundle.getInt returns 0 both when the key is missing and when the value is not an
            // int, so 0 cannot be told apart from absence.
            ApplicationInfo appInfo = AppSDK.getInstance().getActContext().getPackageManager().getApplicationInfo(AppSDK.getInstance().getActContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {

                value = bundle.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getMetaDataValue(String key) {
        String value = null;
        try {
            // Meta-data values that are not Strings give null from getString, as does a missing
            // key.
            ApplicationInfo appInfo = AppSDK.getInstance().getActContext().getPackageManager().getApplicationInfo(AppSDK.getInstance().getActContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {

                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getNetWorkType(Activity mActivity) {
        // Returns "unknown" without an activity, without a connectivity manager, or when no
        // network is connected.
        if (mActivity == null) {
            return "unknown";
        }
        String netWorkType = "unknown";
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return netWorkType;
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return netWorkType;
        // Only WIFI and MOBILE are classified; any other type name falls through to the "unknown"
        // result.
        String typeName = info.getTypeName();
        if (typeName.equalsIgnoreCase("WIFI")) {
            return "WIFI";
        } else if (typeName.equalsIgnoreCase("MOBILE")) {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The mobile network is looked up again to read its subtype; if it is missing or not
            // mobile, "unknown" is returned.
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                return netWorkType;
            }
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netWorkType = "";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:

                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netWorkType = "";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netWorkType = "";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    netWorkType = "";
                    break;
                // Subtypes not listed above keep the "unknown" label.
                default:
                    return netWorkType;
            }
        }
        return netWorkType;
    }

    public static <T> T getObjectByKey(String key, Class<T> type) {
        // The file name is the digest of the trimmed key, while setObjectByKey and
        // removeObjectByKey digest the key as given, so keys must not carry leading or trailing
        // spaces for them to meet. On a missing file the method falls back to the preference copy
        // under the untrimmed key.
        String fileName = stringToMd5(key.trim());
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + fileName);
            String str = getString(inputStream);
            // getString never returns null, so once the file opens, the result comes from the file
            // and the preference fallback is not reached.
            if (str != null) {
                return GsonFactory.getSingletonGson().fromJson(str, type);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The preference default is an empty string, which is what reaches the converter when
        // neither copy exists.
        String str = getPreString(key);
        return GsonFactory.getSingletonGson().fromJson(str, type);
    }

    public static String getOldUDID() {
        String udid = null;
        // The external-storage copies are read only when isReadSDCardUdid is set, trying one path
        // and then a second; without them the id comes from the "sdk_device_id" entry of a
        // separate preference file, null when absent.
        if (AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {
            udid = readFromSDCard(String.format("", "/.gamestudio/", AppSDK.getInstance().getActContext().getPackageName()));
            if (udid == null) {
                udid = readFromSDCard("");
            }
        }
        if (udid == null) {
            SharedPreferences preferences = AppSDK.getInstance().getActContext().getSharedPreferences("sdk_device_id.xml", Context.MODE_PRIVATE);
            udid = preferences.getString("sdk_device_id", null);
        }
        return udid;
    }

    public static boolean getPreBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = null;
        // Like the other getPre* methods, this reads PREFERENCE_NAME from the current activity
        // context each call.
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        boolean result = preferences.getBoolean(key, defaultValue);
        return result;
    }

    public static long getPreLong(String key) {
        SharedPreferences preferences = null;
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key gives 0.
        long result = preferences.getLong(key, 0);
        return result;
    }

    public static String getPreString(String key) {
        SharedPreferences preferences = null;
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        String result = preferences.getString(key, "");
        return result;
    }

    public static String getPushString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stored under the literal key "key" in the main preference file; when absent the default
        // is "{}", the text of an empty JSONObject.
        return preferences.getString("key", new JSONObject().toString());
    }

    public static float getScreenBrightness(Activity activity) {
        // The system setting runs from 0 to 255 with 125 as the fallback, so the result lies
        // between 0 and 1: 125 gives about 0.49.
        int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        return value / 255.0f;
    }

    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        // Reads the stream as UTF-8 and joins its lines without line breaks; the caller must close
        // the stream.
        inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line;
        try {
            // On an IOException the lines read so far are returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getStorePreString(String key) {
        // Missing keys give an empty string.
        SharedPreferences preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME_STORE, Context.MODE_PRIVATE);
        String result = preferences.getString(key, "");
        return result;
    }

    //获取系统剪切板内容
    public static String getStringFromClip(Context context) {
        String copyStr = "";
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Returns the text of the first clip item; a clip whose item has no text throws inside
            // the try and leaves the empty string.
            if (cmb.hasPrimaryClip() && cmb.getPrimaryClip() != null) {
                copyStr = cmb.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
        }
        return copyStr;
    }

    public static String getSysLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (language.equals("")) {
            if (country.equals("")) {
                language = language + "";
            } else {
                language = language + "";
            }
        }
        return language;
    }

    public static String getUDID() {
        // Read-only counterpart of createUDID: returns null when no "udid" value has been stored.
        return (String) getObjectByKey("udid", String.class);
    }

    public static String getUniqueDeviceId(Context context) {
        // Returns the id persisted under "androidId" when it is present and not all zeros.
        // Otherwise it is rebuilt from the system ANDROID_ID, then the GAID, then a random UUID,
        // and saved so later calls reuse it.
        String uniqueAndroidId = getPreString("androidId");
        if (TextUtils.isEmpty(uniqueAndroidId) || containsOnlyZero(uniqueAndroidId) || "".equals(uniqueAndroidId)) {
            // uniqueAndroidId 本地不存在或无效
            boolean isExistLocalId = true;
            if (TextUtils.isEmpty(uniqueAndroidId)) {
                isExistLocalId = false;
            }
            if (!isExistLocalId) {
                // The system id is discarded when it is all zeros.
                try {
                    uniqueAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if ("".equals(uniqueAndroidId) || containsOnlyZero(uniqueAndroidId)) {
                        uniqueAndroidId = "";
                    }
                } catch (Exception ignore) {
                }
            }

            boolean isEmptyAndroidID = true;
            if (TextUtils.isEmpty(uniqueAndroidId)) {
                isEmptyAndroidID = false;
            }
            // GAID is filled by setGaId on a background thread, so a call before that finishes
            // sees whatever the config held. It is passed to containsOnlyZero, which dereferences
            // it, so this path needs a non-null GAID.
            String GAID = AppSDK.getInstance().getAppSDKConfig().GAID;

            if (!isEmptyAndroidID) {
                if (containsOnlyZero(GAID)) {
                    uniqueAndroidId = "";
                } else {
                    uniqueAndroidId = GAID;
                }
            }
            // Last resort: a random UUID, so the method always returns a non-empty value.
            if (TextUtils.isEmpty(uniqueAndroidId)) {
                uniqueAndroidId = "" + UUID.randomUUID().toString();
            }
            // The write is applied asynchronously; the in-memory value is visible to the next
            // getPreString at once.
            putPreString("androidId", uniqueAndroidId);
            return uniqueAndroidId;
        } else {
            return uniqueAndroidId;
        }

    }

    public static Map<String, Object> getUniqueIDsMap(Context context) {
        // Holds "androidId" with the system value or an empty string; the map is empty only when
        // reading the setting throws.
        Map<String, Object> map = new HashMap<>();
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "";
            }
            map.put("androidId", androidId);
        } catch (Exception ignore) {
        }
        return map;
    }

    /**
     * 金额取整
     *
     * @return 金额除以100后向下取整。 100内结果为1
     */
    public static int handleMoney(int money) {
        int result = 1;
        // money / 100 is integer division, so the floor changes nothing: 250 gives 2, 199 gives 1,
        // and anything below 100, including negatives, gives 1.
        double i = Math.floor(money / 100);
        if (money < 100) {
            result = 1;
        } else {
            result = new Double(i).intValue();
        }
        return result;
    }

    /**
     * @desc 图片base64
     **/
    public static String imageToBase64(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        InputStream input = null;
        String base64 = null;
        try {
            input = new FileInputStream(filepath);
            // Reads as many bytes as available reports in a single read, which covers the whole
            // file for a local file stream; any failure gives null.
            byte[] byt = new byte[input.available()];
            input.read(byt);
            base64 = Base64.encodeToString(byt, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 文件是否存在
     *
     * @param key 文件名
     * @return 结果
     */
    public static boolean isExistenceFile(String key) {
        // Checks for the file setObjectByKey writes, using the trimmed key as getObjectByKey does;
        // the preference copy is not considered.
        key = stringToMd5(key.trim());
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + key);
        return file.exists();
    }

    /**
     * 检查网络是否已连接
     *
     * @return 是否已连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // Needs the network-state permission; a null manager would throw here.
        ConnectivityManager manager = (ConnectivityManager) AppSDK.getInstance().getActContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Reports availability, not an established connection, so a network that is still
            // connecting can count as true.
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isScreenOrientationPortrait() {
        try {
            int orientation = AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }

        // When the configuration cannot be read, portrait is assumed.
        return true;

    }

    /**
     * 判断sdk是否支持相应的类(主要用来检测第三方是否集成)
     *
     * @param clzz 相应class
     * @return 是否集成第三方
     */
    public static boolean isSupportClass(String clzz) {
        try {
            // Any class loading failure, such as ClassNotFoundException, gives false, so this
            // tells whether an optional library is on the classpath.
            Class.forName(clzz);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Bundle jsonObjToBundle(JSONObject jsonObj) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString turns every value into text: numbers and booleans become their string
                // forms and nested objects or arrays become their JSON text.
                String value = jsonObj.optString(key);
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static Map<String, Object> jsonObjToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        Iterator iterator = json.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Nested values are converted recursively, so the map holds only maps, lists, nulls
            // and plain values.
            Object value = fromJson(json.get(key));
            retMap.put(key, value);
        }
        return retMap;
    }

    /**
     * 截取左侧
     *
     * @return
     */
    public static String leftSide(String codeBook) {
        // Only even-length strings are split; odd lengths give null. "ABCD" gives "AB" here and
        // "CD" from rightSide.
        int i = codeBook.length() % 2; //求模
        if (i != 0) {
            return null;
        }
        String leftSide = codeBook.substring(0, codeBook.length() / 2);
        return leftSide;
    }

    public static void makeDirs(String dirs) {
        if (null != dirs) {
            File file = new File(dirs);
            if (!file.exists()) file.mkdirs();
        }
    }

    public static Date str2Date(String strDate, String sFmt) throws ParseException {
        Date theDate;
        if (sFmt == null) sFmt = "yyyy-MM-dd";
        // A null format defaults to year-month-day with dashes; the formatter uses the default
        // locale and lenient parsing.
        SimpleDateFormat formatter = new SimpleDateFormat(sFmt);
        theDate = formatter.parse(strDate);
        return theDate;
    }

    public static String mapToJson(Map<String, Object> paramsMap) {
        String sign = "";
        try {
            // Serialised with fastjson; on failure the result is an empty string, not null, so
            // signUrl still builds a URL.
            sign = JSON.toJSONString(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String objectToJson(Object data) {
        if (data != null) {
            return GsonFactory.getSingletonGson().toJson(data);
        } else {
            return null;
        }
    }

    public static Map<String, Object> objectToMap(Object obj) {
        // Converts an object to a map by serialising it to JSON and parsing that JSON back.
        String json = GsonFactory.getSingletonGson().toJson(obj);
        return GsonFactory.getSingletonGson().fromJson(json, Map.class);
    }

    public static void putAFBoolean(String key, boolean value) {
        SharedPreferences preferences;
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(AF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background, so a process killed at once may lose the value.
        editor.apply();
    }

    public static void putPreBoolean(String key, boolean value) {
        SharedPreferences preferences;
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putPreLong(String key, long value) {
        SharedPreferences preferences;
        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putPreString(String key, String value) {
        SharedPreferences preferences;

        preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putPushString(Context context, String value) {

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key", value);
        editor.apply();
    }

    public static void putStorePreString(String key, String value) {
        SharedPreferences preferences = AppSDK.getInstance().getActContext().getSharedPreferences(PREFERENCE_NAME_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void readFileMessage(ActionCallback callback) {
        // Loads the stored map from the files directory on a new thread and hands it to the
        // callback on that thread; a missing store gives an empty map. If loading or the callback
        // throws, the error is dropped and the callback may not run.
        new Thread(() -> {
            Map maps = null;
            try {
                maps = (Map) ObjectSaveUtils.getObject(new File(AppSDK.getInstance().getActContext().getFilesDir(), StorePath_pre));
                if (maps == null) {
                    maps = new HashMap();
                }
                Action act = new Action();
                act.extra = maps;
                // The callback receives the live map, and saveStoreMessage and removeStoreMessage
                // change it in place before writing it back.
                callback.onActionCallback(act);
            } catch (Exception e) {

            }
        }).start();
    }

    /**
     * 读取SDCard中指定内容
     *
     * @param name 文件名
     * @return 内容
     */
    private static String readFromSDCard(String name) {
        FileInputStream inputStream = null;
        String result = null;
        try {
            // Returns null when external storage is not mounted or any step fails.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            File file = new File(Environment.getExternalStorageDirectory(), name);
            byte[] data = null;
            inputStream = new FileInputStream(file);
            // The whole file is read in one read and decoded with the platform default charset.
            int length = inputStream.available();
            data = new byte[length];
            inputStream.read(data);
            result = new String(data);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void removeDeviceID() {
        removeObjectByKey("AndroidDeviceID");
    }

    public static void removeDistinctId() {
        removeObjectByKey("distinctId");
    }

    public static void removeObjectByKey(String key) {
        // Clears both stored copies: the preference entry is set to an empty string and the cache
        // file is deleted, so getObjectByKey then falls back to that empty preference.
        String key1 = stringToMd5(key);
        Utils.putPreString(key, "");
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + key1);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void removeStoreMessage(String key) {
        // The read and write run on the readFileMessage thread after this method returns, and the
        // store is rewritten only when the key existed.
        readFileMessage(new ActionCallback() {
            @Override
            public void onActionCallback(Action act) {
                Map extra = act.extra;
                if (extra.containsKey(key)) {
                    extra.remove(key);
                    ObjectSaveUtils.saveObject(new File(AppSDK.getInstance().getActContext().getFilesDir(), StorePath_pre), extra);
                }
            }
        });

    }

    public static void removeUDID() {
        // Removal happens only when an id is currently stored.
        String udid = (String) getObjectByKey("udid", String.class);
        if (udid != null) {
            removeObjectByKey("udid");
        }
    }

    /**
     * 截取右侧
     *
     * @return
     */
    public static String rightSide(String codeBook) {
        int i = codeBook.length() % 2; //求模
        if (i != 0) {
            return null;
        }
        String rightSide = codeBook.substring(codeBook.length() / 2, codeBook.length());

        return rightSide;
    }

    public static String saveBitmapToFile(String name, Bitmap bitmap) {
        //创建一个闲置的文件，去保存file
        String t_strFilePath = AppSDK.getInstance().getActContext().getExternalFilesDir(StorePath_pre_File) + "/download/" + name;
        File file = new File(AppSDK.getInstance().getActContext().getExternalFilesDir(StorePath_pre_File) + "/download/");
        if (!file.exists()) {
            //file是你的存储路径，mkdirs如果木有文件加就创建此文件夹文件夹
            file.mkdirs();
        }
        File t_file = new File(t_strFilePath);
        FileOutputStream t_fos = null;
        try {
            t_fos = new FileOutputStream(t_file);
            // For PNG the quality of 90 is ignored; the output is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, t_fos);
            t_fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != t_fos) {
                try {
                    t_fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t_strFilePath;
    }

    public static void saveStoreMessage(String key, String message) {
        // Null or empty messages are not stored. The save runs on the readFileMessage thread, so
        // it is not done when this method returns.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        readFileMessage(new ActionCallback() {
            @Override
            public void onActionCallback(Action act) {
                act.extra.put(key, message);
                ObjectSaveUtils.saveObject(new File(AppSDK.getInstance().getActContext().getFilesDir(), StorePath_pre), act.extra);
            }
        });

    }

    public static boolean setDeviceID(String deviceid) {
        // Removes the old copies first so neither the file nor the preference keeps the previous
        // id; returns setObjectByKey's result.
        removeObjectByKey("AndroidDeviceID");
        return setObjectByKey("AndroidDeviceID", deviceid);
    }

    public static void setGaId(Context context) {
        // Fetches the advertising id on a new thread and stores it in the config's GAID; on any
        // failure GAID keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = "";
                try {
                    gaid = new AdvertisingIdClient().getGoogleAdId(context);
                    AppSDK.getInstance().getAppSDKConfig().GAID = gaid;
                } catch (Exception ex) {
                }
            }
        }).start();

    }

    public static boolean setObjectByKey(String key, Object value) {
        // Null values are refused with false. The value is written as JSON to the hashed-name file
        // and to the preference under the raw key; true only when the file write succeeds.
        if (value == null) {
            return false;
        }
        String fileName = stringToMd5(key);
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(AppSDK.getInstance().getActContext().getCacheDir() + configPath_pre + fileName));
            String json = GsonFactory.getSingletonGson().toJson(value);
            // The preference copy is written before the file, so it holds the value even when the
            // file write later fails.
            putPreString(key, json);
            if (json != null) {
                fos.write(json.getBytes());
                fos.flush();
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setScreenBrightness(Activity activity, float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Values outside the open range 0 to 1, including exactly 1, set -1, which lets the window
        // follow the system brightness.
        if (value <= 0f || value >= 1f) {
            lp.screenBrightness = -1f;
        } else {
            lp.screenBrightness = value;
        }
        window.setAttributes(lp);
    }

    public static void showShortToast(String message) {
        // Posted to the UI thread so it can be called from background threads; the toast is
        // centred on screen.
        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppSDK.getInstance().getActContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(String message) {

        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppSDK.getInstance().getActContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static String signInitUrl(String url) {
        // Appends the shared query parameters, marking the game with combGameId, and returns null
        // when url or GameID is null. Unlike signUrl it does not check the json body or read
        // subGameId.
        String gameVersion = "" + AppSDK.getInstance().getAppSDKConfig().SdkVersion;

        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        String cryptVersion = AppSDK.getInstance().getAppSDKConfig().CryptVersion;
        if (url != null && gameId != null) {
            // The timestamp is in whole seconds.
            long t = System.currentTimeMillis() / 1000;

            // The first parameter joins with "&" when the URL already has a query and with "?"
            // otherwise; the parameters and their order are the same in both branches.
            if (url.contains("?")) {
                url += "&" + "combGameId" + "=" + gameId;
                url += "&" + "timestamp" + "=" + String.valueOf(t);
                url += "&" + "version" + "=" + gameVersion;
                url += "&" + "cryptVersion" + "=" + cryptVersion;
                url += "&" + "gameTp" + "=" + "app";
                url += "&" + "system" + "=" + "android";
                url += "&" + "deviceUniqueId" + "=" + getDeviceID();
                url += "&" + "packageName" + "=" + AppSDK.getInstance().getActContext().getPackageName();
            } else {
                url += "?" + "combGameId" + "=" + gameId;
                url += "&" + "timestamp" + "=" + String.valueOf(t);
                url += "&" + "version" + "=" + gameVersion;
                url += "&" + "cryptVersion" + "=" + cryptVersion;
                url += "&" + "gameTp" + "=" + "app";
                url += "&" + "system" + "=" + "android";
                url += "&" + "deviceUniqueId" + "=" + getDeviceID();
                url += "&" + "packageName" + "=" + AppSDK.getInstance().getActContext().getPackageName();
            }
        } else {
            url = null;
        }
        return url;
    }

    public static String signUrl(String url, Map paramsMap) {
        // Serialises the map with mapToJson and builds the signed URL from it.
        String json = Utils.mapToJson(paramsMap);
        String sign = signUrl(url, json);
        return sign;
    }

    public static <V> Map<String, V> simpleJsonStrToMap(String extString) {
        Map<String, V> stringMap = new HashMap<>();

        try {
            // Keeps each value as org.json gives it, so nested objects and arrays stay as
            // JSONObject or JSONArray; invalid or null input gives an empty map, and a failure
            // part-way returns the entries read so far.
            JSONObject jsonObject = new JSONObject(extString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The cast is unchecked, so a wrong V only fails where the caller uses the value.
                V value = (V) jsonObject.get(key);
                stringMap.put(key, value);
            }
        } catch (Exception e) {
        }
        return stringMap;
    }

    public static void skipNotificationSetting(Context context) {
        try {
            // Opens the app's notification settings, setting the package under both the newer and
            // older extra names.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // When no activity handles that intent, the app details screen is opened instead.
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public static Map<String, ?> spGetAllString(Context context, String preferenceName) {
        // Returns every entry of the named preference file, of any stored type.
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        Map<String, ?> result = preferences.getAll();
        return result;
    }

    public static void spGetString(Context context, String preferenceName, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String result = preferences.getString(key, defaultValue);
    }

    public static void spPutString(Context context, String preferenceName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String stringToMd5(String plainText) {
        String algorithm = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The algorithm is named by the string above; if the platform has no such algorithm,
            // the method returns an empty string.
            digest.update(plainText.getBytes(StandardCharsets.UTF_8));
            // 计算摘要
            byte[] b = digest.digest();
            //定义字符串缓冲区
            StringBuffer buff = new StringBuffer();
            //逐字节转为两位十六进制
            for (int i = 0; i < b.length; i++) {
                // Each byte is masked to 0 to 255 and written as two hex digits: byte -1 gives
                // "ff" and byte 10 gives "0a".
                if (Integer.toHexString(0xff & b[i]).length() == 1) {
                    buff.append("0").append(Integer.toHexString(0xff & b[i]));
                } else {
                    buff.append(Integer.toHexString(0xff & b[i]));
                }
            }
            return buff.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Each element goes through fromJson, so nested arrays and objects become lists and maps.
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    /**
     * 转码
     *
     * @param codeBook
     * @param times
     * @return
     */
    public static String transCode(String codeBook, int times) {
        // Each level splits the string in half and puts the transformed right half before the
        // transformed left half. "ABCD" with times 1 gives "CDAB"; with times 2, "AB" becomes "BA"
        // and "CD" becomes "DC", giving "DCBA". Odd-length parts make leftSide and rightSide
        // return null.
        if (times > 0) {
            times -= 1;
            //左侧
            String leftSide = leftSide(codeBook);
            //右侧
            String rightSide = rightSide(codeBook);
            //递归算法
            codeBook = transCode(rightSide, times) + transCode(leftSide, times);
            return codeBook;
        }

        return codeBook;
    }

    public static String urlDecoded(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return "";
        }
        try {
            // Null or empty input gives an empty string; "+" and "%xx" sequences are decoded as
            // UTF-8, so "a+b%26c" gives "a b&c".
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    public static String urlEncoded(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            // Encodes for a form or query value: "a b&c" becomes "a+b%26c"; a failure gives an
            // empty string.
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    public static Map<String, Object> getCommonParams(Map<String, Object> params) {
        // Adds the SDK's shared request fields to the given map and returns the same map; a null
        // map is returned unchanged. Entries already present under these keys are overwritten.
        if (params != null) {
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            params.put("androidId", String.valueOf(getAndroidID()));

            Map<String, Object> param = new HashMap<>();
            param.put("system", "Android");
            param.put("brand", Build.BRAND);
            param.put("model", Build.MODEL);
            param.put("selbezaSDKVersion", AppSDK.getInstance().getAppSDKConfig().SdkVersion);

            String info = mapToJson(param);
            params.put("", info);

            // The signing certificate fingerprint and the distinct id are sent with every request
            // that uses these parameters.
            String signPrint = new SignCheck().getCertificateSHA1Fingerprint();
            params.put("signPrint", signPrint);
            params.put("distinctId", getDistinctId());

            params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().OAID)) {
                params.put("", AppSDK.getInstance().getAppSDKConfig().OAID);
            }
            // The map from getUniqueIDsMap also uses the "androidId" key, so its value replaces
            // the one added from getAndroidID above.
            Map<String, Object> androidIdList = getUniqueIDsMap(AppSDK.getInstance().getActContext());
            params.putAll(androidIdList);
        }
        return params;
    }

    public static void getBitmapFromUri(String uriString, int maxWidth, int maxHeight, int maxKb, ActionCallback action) {

    }

    public static String signUrl(String url, String json) {
        String gameVersion = "" + AppSDK.getInstance().getAppSDKConfig().SdkVersion;

        // A stored subGameId that differs from the config overwrites the shared GameID, so this
        // and later calls, including signInitUrl, use it.
        String subGameId = getPreString("subGameId");
        if (!TextUtils.isEmpty(subGameId) && !subGameId.equals(AppSDK.getInstance().getAppSDKConfig().GameID)) {
            AppSDK.getInstance().getAppSDKConfig().GameID = subGameId;
        }
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        String cryptVersion = AppSDK.getInstance().getAppSDKConfig().CryptVersion;

        Log.d("TAG", "url= " + url);
        Log.d("TAG", "gameVersion= " + gameVersion);
        Log.d("TAG", "gameId= " + gameId);
        Log.d("TAG", "body= " + json);

        // Returns null when url, GameID or json is null; otherwise it appends gameId, a timestamp
        // in seconds, SDK version, crypt version, fixed gameTp and system values, the device id
        // and the package name.
        if (url != null && gameId != null && json != null) {
            long t = System.currentTimeMillis() / 1000;

            if (url.contains("?")) {
                url += "&" + "gameId" + "=" + gameId;
                url += "&" + "timestamp" + "=" + String.valueOf(t);
                url += "&" + "version" + "=" + gameVersion;
                url += "&" + "cryptVersion" + "=" + cryptVersion;
                url += "&" + "gameTp" + "=" + "app";
                url += "&" + "system" + "=" + "android";
                url += "&" + "deviceUniqueId" + "=" + getDeviceID();
                url += "&" + "packageName" + "=" + AppSDK.getInstance().getActContext().getPackageName();
            } else {
                url += "?" + "gameId" + "=" + gameId;
                url += "&" + "timestamp" + "=" + String.valueOf(t);
                url += "&" + "version" + "=" + gameVersion;
                url += "&" + "cryptVersion" + "=" + cryptVersion;
                url += "&" + "gameTp" + "=" + "app";
                url += "&" + "system" + "=" + "android";
                url += "&" + "deviceUniqueId" + "=" + getDeviceID();
                url += "&" + "packageName" + "=" + AppSDK.getInstance().getActContext().getPackageName();
            }
        } else {
            url = null;
        }
        return url;
    }

    public static String getUserAgreementUrl() {
        // Falls back to SDKConfig.gameId when the config has no GameID; the language comes from
        // getLocalLanguage.
        String gameID = AppSDK.getInstance().getAppSDKConfig().GameID;
        if (gameID == null) {
            gameID = SDKConfig.gameId;
        }
        String language = Utils.getLocalLanguage();
        String result = "";
        // env 0 selects one base path and any other value a separate path; ServerArea 1 adds a
        // location parameter, so there are four possible URLs.
        if (AppSDK.getInstance().getAppSDKConfig().env == 0) {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1)
                result = "https://ios-app.example/gmv2-user-policy/#/?gameId=" + gameID + "&language=" + language + "&location=us";
            else
                result = "https://ios-app.example/gmv2-user-policy/#/?gameId=" + gameID + "&language=" + language;
        } else {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1)
                result = "https://ios-app.example/gmv2-user-policy/test/#/?gameId=" + gameID + "&language=" + language + "&location=us";
            else
                result = "https://ios-app.example/gmv2-user-policy/test/#/?gameId=" + gameID + "&language=" + language;
        }

        return result;
    }

    public static String getPrivacyAgreementUrl() {
        // Chosen the same way as getUserAgreementUrl, using the privacy-policy paths.
        String gameID = AppSDK.getInstance().getAppSDKConfig().GameID;
        if (gameID == null) {
            gameID = SDKConfig.gameId;
        }
        String language = Utils.getLocalLanguage();
        String result = "";
        if (AppSDK.getInstance().getAppSDKConfig().env == 0) {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1)
                result = "https://ios-app.example/gmv2-privacy-policy/#/?gameId=" + gameID + "&language=" + language + "&location=us";
            else
                result = "https://ios-app.example/gmv2-privacy-policy/#/?gameId=" + gameID + "&language=" + language;
        } else {
            if (AppSDK.getInstance().getAppSDKConfig().ServerArea == 1)
                result = "https://ios-app.example/gmv2-privacy-policy/test/#/?gameId=" + gameID + "&language=" + language + "&location=us";
            else
                result = "https://ios-app.example/gmv2-privacy-policy/test/#/?gameId=" + gameID + "&language=" + language;
        }

        return result;
    }

    public static String getProvidersName() {
        String ProvidersName = "other";
        try {
            // Reading the subscriber ID needs a phone permission; a SecurityException or missing
            // service is caught and leaves the result as "other".
            TelephonyManager telephonyManager = (TelephonyManager) AppSDK.getInstance().getActContext().getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            System.out.println(IMSI);
            // The ID's leading digits are checked against three prefix groups in turn, and each
            // group sets its own label; a null ID or no match keeps "other".
            if (IMSI != null && (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004") || IMSI.startsWith("46007"))) {
                ProvidersName = "";
                return ProvidersName;
            } else if (IMSI != null && (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009"))) {
                ProvidersName = "";
            } else if (IMSI != null && (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011"))) {
                ProvidersName = "";
            }
        } catch (Exception e) {
        }

        return ProvidersName;
    }

}
