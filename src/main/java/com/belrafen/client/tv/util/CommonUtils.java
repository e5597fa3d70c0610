/*
 * Stateless static helpers for the TV client: empty-string checks, lenient number parsing, MD5
 * hashing and a signature derived from it, Base64 and GZIP string transforms, duration and date
 * text in Chinese units, regex checks of user input, and copying server entities into other entity
 * types. The class has no fields, so nothing is carried between calls; each method builds its own
 * Pattern, formatter or digest. md5Sign builds on md5, and the formatDuration and formatLastPlayed
 * family share one seconds-minutes-hours ladder. gzipDecompress undoes gzipCompress by carrying
 * the compressed bytes through ISO-8859-1 text.
 */
package com.belrafen.client.tv.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumRecommendEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 公共方法类
 */

public class CommonUtils {

    /**
     * 判断所有字符是否全部为空
     */
    public static boolean isAllEmpty(String... str) {
        // A null varargs array counts as all empty, and an empty array also returns true because
        // the loop never runs. Only null and "" count as empty, so a single " " makes the result
        // false.
        if (str == null) {
            return true;
        }

        for (int i = 0; i < str.length; i++) {
            if (str[i] != null && !"".equals(str[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所有字段是否有为空
     */
    public static boolean isAnyEmpty(String... str) {

        // Mirror of isAllEmpty: a null array gives true, but an empty array gives false because no
        // element is found empty. Whitespace-only strings are not treated as empty.
        if (str == null) {
            return true;
        }

        for (int i = 0; i < str.length; i++) {
            if (str[i] == null || "".equals(str[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * String转int
     */
    public static int parseIntSafe(String source) {
        // Null, non-numeric text and values outside int range all fall back to 0, so a real 0
        // can't be told apart from a failure. Surrounding whitespace is trimmed first, so " 42 "
        // gives 42 while "4.2" gives 0.
        if (source == null) {
            return 0;
        }
        int value = 0;
        try {
            value = Integer.parseInt(source.trim());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * String转long
     */
    public static long parseLongSafe(String source) {
        // Same rules as parseIntSafe over the long range: null, blank, malformed or overflowing
        // input yields 0.
        if (source == null) {
            return 0;
        }
        long value = 0;
        try {
            value = Long.parseLong(source.trim());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 字符串按 utf-8 进行 Base64 编码（不带填充）
     */
    public static String base64Encode(String str)
    {
        try
        {
            // Without NO_WRAP, Android's encoder ends its output with a newline, which trim
            // removes. NO_PADDING drops trailing "=" characters, so "ab" encodes to "YWI" instead
            // of "YWI=". A null str throws NullPointerException, which isn't caught here.
            String ebase64 = Base64.encodeToString(str.getBytes("utf-8"), Base64.NO_PADDING).toString();
            return ebase64.trim();
        }
        catch (UnsupportedEncodingException e)
        {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            return "";
        }
    }

    /**
     * 把传入的字符串进行 md5 加密 然后返回加密后的字符串
     *
     * @param info 原始字符串
     * @return md5加密后的字符串
     */
    public static String md5(String info) {
        try {
            // Any exception, including a NullPointerException from a null info, is caught below
            // and becomes "", which md5Sign checks for.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(info.getBytes("UTF-8"));
            byte[] result = md5.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255. Values under 16 print as a
                // single hex digit, so a "0" is prepended to keep exactly two digits per byte,
                // giving a 32-character lowercase result for the 16-byte digest.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & result[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & result[i]));
                }
            }

            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 去除字符串中的所有空格，回车，换行符，制表符
     * @param str
     * @return
     */
    public static String removeWhitespace(String str) {
        // Because \s* also matches the empty string, replaceAll visits every position. Replacing
        // empty matches changes nothing, so the net effect is that every run of whitespace is
        // deleted: "a b\tc\n" becomes "abc". A null str throws.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 签名算法
     *
     * @param key 原字符串
     * @return 签名后的字符串
     */
    public static String md5Sign(String key) {
        // md5 yields "" on failure, and that is returned as is. Otherwise the hex digest is
        // rearranged and hashed a second time.
        String md5ec = md5(key);
        if (md5ec == null || md5ec.length() == 0) {
            return "";
        }
        String md5ecpw = "";
        // 加密算法
        if (md5ec.length() == 32) {
            // The 32 hex chars split into p1 [0,6), p2 [6,16), p3 [16,26) and p4 [26,32), which is
            // 6+10+10+6 chars. These are joined as p1+p4+p3+p2, reversed, and chars 4 through 14
            // (11 chars) are kept and fed to md5 again, so the signature is another 32-char hex
            // digest. Changing any offset changes every signature, so anything comparing
            // signatures must apply the same steps.
            StringBuffer sb = new StringBuffer();
            String p1 = md5ec.substring(0, 6);
            String p2 = md5ec.substring(6, 16);
            String p3 = md5ec.substring(16, 26);
            String p4 = md5ec.substring(26, md5ec.length());
            p1 = sb.append(p1).append(p4).append(p3).append(p2).reverse().substring(4, 15);
            md5ecpw = md5(p1);
        }
        return md5ecpw;
    }


    /**
     * 转换时间（毫秒转成分钟）
     */
    public static String formatMinutes(Long seconds) {
        // The argument is treated as milliseconds. intValue truncates the Long to int, and a null
        // argument throws on unboxing. For example, 125000 gives sec 125 and "2分". Anything up to
        // 60 seconds gives "0分", and leftover seconds are discarded.
        int sec = seconds.intValue() / 1000;
        if (sec > 60) {
            int minute = sec / 60;
            int s = sec % 60;
            return minute + "分";
        }
        return 0 + "分";
    }

    /**
     * 把毫秒转换成时长文字
     */
    public static String formatDuration(int timeCounts) {
        // Anything up to one second, including zero and negative values, is reported as "1秒".
        if (timeCounts <= 1000) {
            return "1秒";
        }
        int sec = timeCounts / 1000;
        // Up to 60 s shows seconds, and more shows whole minutes. At 60 minutes or more it shows
        // hours, plus minutes when they are nonzero; leftover seconds are dropped once past a
        // minute. For example, 3,725,000 ms gives 3725 s and 62 min, then 1 h 2 min, so "1小时2分".
        // 7,200,000 ms gives "2小时", and exactly 60,000 ms gives "60秒".
        if (sec > 60) {
            int minute = sec / 60;
            int hours;
            int s = sec % 60;
            if (minute >= 60) {
                hours = minute / 60;
                minute = minute % 60;
                if (minute > 0) {
                    return hours + "小时" + minute + "分";
                }
                return hours + "小时";
            }
            return minute + "分";
        }
        return sec + "秒";
    }

    /**
     * 返回上次播至的提示文字
     */
    public static String formatLastPlayed(int timeCounts) {
        // A zero or negative position returns "", so no resume hint is shown.
        if (timeCounts <= 0) {
            return "";
        }
        if (timeCounts > 0 && timeCounts <= 1000) {
            return "上次播至 : " + 1 + "秒，继续播放";
        }
        // Same seconds/minutes/hours ladder as formatDuration, wrapped in the resume prompt. For
        // example, 90,000 ms gives sec 90 and "上次播至 : 1分，继续播放".
        int sec = timeCounts / 1000;
        if (sec > 60) {
            int minute = sec / 60;
            int s = sec % 60;
            if (minute >= 60) {
                int hours = minute / 60;
                minute = minute % 60;
                if (minute > 0) {
                    return "上次播至 : " + hours + "小时" + minute + "分，继续播放";
                }
                return "上次播至 : " + hours + "小时，继续播放";
            }
            return "上次播至 : " + minute + "分，继续播放";
        }
        return "上次播至 : " + sec + "秒，继续播放";
    }


    /**
     * 返回上次播至第几集的提示文字
     */
    public static String formatLastPlayedEpisode(int episode, int timeCounts) {
        // Like formatLastPlayed but with the episode number inside 第…集. A zero or negative
        // position still returns "" even when an episode is given. For example, episode 3 at
        // 3,660,000 ms gives 61 minutes, so "上次播至 : 第3集 1小时1分，继续播放".
        if (timeCounts <= 0) {
            return "";
        }
        if (timeCounts > 0 && timeCounts <= 1000) {
            return "上次播至 : 第" + episode + "集 " + 1 + "秒，继续播放";
        }
        int sec = timeCounts / 1000;
        if (sec > 60) {
            int minute = sec / 60;
            int s = sec % 60;
            if (minute >= 60) {
                int hours = minute / 60;
                minute = minute % 60;
                if (minute > 0) {
                    return "上次播至 : 第" + episode + "集 " + hours + "小时" + minute + "分，继续播放";
                }
                return "上次播至 : 第" + episode + "集 " + hours + "小时，继续播放";
            }
            return "上次播至 : 第" + episode + "集" + minute + "分，继续播放";
        }
        return "上次播至 : 第" + episode + "集 " + sec + "秒，继续播放";
    }



    /**
     * 流转换成字符串
     *
     * @param inputStream 流
     * @return 响应体
     */
    public static String readStream(InputStream inputStream) {
        // Null input gives null rather than "", so callers must handle both.
        if (inputStream == null) {
            return null;
        }
        int retyTime = 0;
        // Bytes are decoded with the platform default charset. readLine strips line terminators,
        // so a multi-line body comes back joined with no separators. The stream is left open for
        // the caller to close.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer bufferStr = new StringBuffer();
        // Up to three IOExceptions are tolerated. After each one, reading resumes where the reader
        // stopped and keeps what was already appended. After the third failure, whatever was
        // collected is returned.
        while (retyTime < 3) {
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    bufferStr.append(line);
                }
                break;
            } catch (IOException e) {
                retyTime++;
                continue;
            }

        }

        return bufferStr.toString();
    }


    /**
     * 返回当地货币类型
     *
     * @param amount 价格转为当地货币类型
     * @return
     */
    public static String formatCurrency(double amount) {
        String money = null;
        try {
            // Uses the default locale's currency symbol and digit grouping. Any failure leaves
            // money null, so callers may receive null.
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            DecimalFormat df = (DecimalFormat) nf;
            money = df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * 转换成Calendar的类型
     */
    public static Calendar toCalendar(Long date) {
        // The value is epoch milliseconds, placed into a Calendar with the default time zone and
        // locale. A null argument throws on unboxing.
        Date date1 = new Date(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        return calendar;
    }

    /**
     * 把毫秒转化成天数
     *
     * @param ms
     * @return
     */
    public static String formatDaysHours(long ms) {
        // Sub-second and negative input both yield "0天". Under an hour, days and hours stay 0;
        // otherwise the total hours are split into days and remaining hours. For example,
        // 90,061,000 ms gives 90061 s, 1501 min and 25 total hours, so "1天1小时1分1秒". 125,000 ms
        // gives "0天0小时2分5秒".
        long second = ms / 1000;

        long days;
        long hours;
        long mins;
        long secondList;

        if (second <= 0) {
            return "0天";
        } else {
            mins = second / 60;
            if (mins < 60) {
                days = 0;
                hours = 0;
                secondList = second % 60;
            } else {
                long hourAll = mins / 60;
                mins = mins % 60;
                days = hourAll / 24;
                hours = hourAll % 24;
                secondList = second - hourAll * 3600 - mins * 60;
            }
        }

        return days + "天" + hours + "小时" + mins + "分" + secondList + "秒";
    }

    /**
     * 转换单位为2位数
     *
     * @param number
     * @return
     */
    public static String padZero(int number) {
        String str;
        // Any value below 10 gets a leading zero: 7 gives "07" and 12 gives "12".
        if (number < 10) {
            str = "0" + number;
        } else {
            str = String.valueOf(number);
        }
        return str;
    }

    public static String formatTimestamp(long timestamp) {
        // Zero means "no time" and returns "". Other values are epoch milliseconds formatted in
        // the default time zone, and both the input and the result are also printed to standard
        // output.
        if (timestamp == 0) {
            return "";
        }
        System.out.println(timestamp);
        Date date = new Date(timestamp);
        // SimpleDateFormat keeps mutable state, so a fresh instance per call avoids sharing one
        // across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        System.out.println(sdf.format(date));
        return sdf.format(date);
    }

    // 获取当前时间
    public static String currentTimeString() {
        // Same pattern as formatTimestamp, applied to the current moment in the default time zone.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String currentTimeWithAmPm() {
        // "hh" is the 12-hour clock, so the suffix is what tells morning from evening. The suffix
        // comes from Calendar.AM_PM of a new GregorianCalendar in the default time zone, so 14:05
        // gives "02:05 pm".
        CharSequence timeSequence = DateFormat.format("hh:mm", System.currentTimeMillis());
        GregorianCalendar georgianCalendar = new GregorianCalendar();
        int timeOfDay = georgianCalendar.get(Calendar.AM_PM);
        String time = "";
        switch (timeOfDay) {
            case Calendar.AM:
                time = timeSequence.toString() + " am";
                break;
            case Calendar.PM:
                time = timeSequence.toString() + " pm";
                break;
            default:
                time = timeSequence.toString();
                break;
        }
        return time;
    }

    public static boolean isValidMobile(String mobile) {

        // Accepts 11 digits whose start is 130–139, 15 followed by any digit but 4, or 180 or
        // 185–189. The class [^4,\D] leaves every digit except 4. So "13812345678" and
        // "15012345678" pass, while "15412345678" and "18112345678" fail. A null mobile throws.
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobile);
        return m.find();
    }

    /**
     * 是否为有效密码
     *
     * @param password
     * @return
     */
    public static boolean isValidPassword(String password) {
        // The two lookaheads reject strings made only of digits or only of letters. A password
        // therefore needs 6–20 ASCII letters and digits with at least one of each: "abc123"
        // passes, while "123456", "abcdef" and "abc_123" fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        return m.find();
    }

    public static <T> List<T> toDataList(ApiResult apiResult, T t) {
        // T is fixed by the static type of t. Elements are cast unchecked, so a wrong T is not
        // caught here and fails later where an element is used. A missing or empty data list
        // yields a new empty list rather than null.
        List<T> retList = new ArrayList<T>();
        if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
            return retList;
        }
        for (int i = 0; i < apiResult.getDataList().size(); i++) {
            retList.add((T) apiResult.getDataList().get(i));
        }
        return retList;
    }

    public static String formatHms(int duration) {
        // The input is seconds. second is the seconds within the minute, hours holds the minutes
        // within the hour, and day holds whole hours. For example, 3725 gives second 5, minute 62,
        // hours 2 and day 1, so "01:02:05". 125 gives "00:02:05".
        int second = duration % 60;
        int minute = duration / 60;
        int hours = minute % 60;
        int day = minute / 60;
        if (day > 0) {
            return formatTwoDigits(day) + ":" + formatTwoDigits(hours) + ":" + formatTwoDigits(second);
        }
        return "00:" + formatTwoDigits(hours) + ":" + formatTwoDigits(second);

    }

    public static String formatTwoDigits(int param) {
        // Pads 0–9 to two characters; values of 100 and up come out longer than two.
        return param > 9 ? "" + param : "0" + param;
    }

    /**
     * 将推荐列表转换成热门列表
     *
     * @param recommendEntities
     * @return
     */
    public static List<HotAlbumEntity> toHotAlbums(List<AlbumRecommendEntity> recommendEntities) {
        // Null or empty input returns null rather than an empty list, so callers must null-check.
        if (recommendEntities == null || recommendEntities.size() == 0) {
            return null;
        }
        List<HotAlbumEntity> hotAlbumEntities = new ArrayList<>();
        // Each recommendation becomes a new HotAlbumEntity. id maps to movieId and name maps to
        // movieName; the remaining fields copy across under matching names.
        for (AlbumRecommendEntity albumRecommendEntity : recommendEntities) {
            HotAlbumEntity hotAlbumEntity = new HotAlbumEntity();
            hotAlbumEntity.setMovieId(albumRecommendEntity.getId());
            hotAlbumEntity.setMovieImageUrl(albumRecommendEntity.getMovieImageUrl());
            hotAlbumEntity.setLfadvert(albumRecommendEntity.getLfadvert());
            hotAlbumEntity.setTerrorismIndex(albumRecommendEntity.getTerrorismIndex());
            hotAlbumEntity.setMovieName(albumRecommendEntity.getName());
            hotAlbumEntity.setIs_type(albumRecommendEntity.getIs_type());
            hotAlbumEntity.setTvsetsnumber(albumRecommendEntity.getTvsetsnumber());
            hotAlbumEntity.setUpdateTvsetsnumber(albumRecommendEntity.getUpdateTvsetsnumber());
            hotAlbumEntity.setVip_movie(albumRecommendEntity.getVip_movie());
            hotAlbumEntities.add(hotAlbumEntity);
        }
        return hotAlbumEntities;
    }

    /**
     * 有时候需要将albumDetail 转换成 CollectionEntity
     * albumEntity 不带上url
     *
     * @param albumEntity
     * @return
     */
    public static CollectionEntity toCollectionEntity(AlbumDetailEntity albumEntity, int selectEpisode) {
        // Null input gives null. The chosen episode number is stored through setUserId, and
        // playUrlBy480p is set to "" so the result carries no play URL.
        if (albumEntity == null) {
            return null;
        }
        CollectionEntity collectedEntity = new CollectionEntity();
        collectedEntity.setUserId(selectEpisode);
        collectedEntity.setId(albumEntity.getId());
        collectedEntity.setName(albumEntity.getName());
        collectedEntity.setDirector(albumEntity.getDirector());
        collectedEntity.setActor(albumEntity.getActor());
        collectedEntity.setArea(albumEntity.getArea());
        collectedEntity.setYear(albumEntity.getYear());
        collectedEntity.setMovieImageUrl(albumEntity.getMovieImageUrl());
        collectedEntity.setTerrorismIndex(albumEntity.getTerrorismIndex());
        collectedEntity.setPlayUrlBy480p("");
        collectedEntity.setParentId(albumEntity.getParentId());
        collectedEntity.setIs_type(albumEntity.getIs_type());
        collectedEntity.setTvsetsnumber(albumEntity.getTvsetsnumber());
        collectedEntity.setUpdateTvsetsnumber(albumEntity.getUpdateTvsetsnumber());
        collectedEntity.setVip_movie(albumEntity.getVip_movie());
        return collectedEntity;
    }


    /**
     * 校验手机号码（11位数字）
     *
     * @param mobiles
     * @return 是否为11位数字
     */
    public static boolean isPhoneNumber(String mobiles) {
        // Null and "" give false. Otherwise any 11 ASCII digits pass, with none of isValidMobile's
        // prefix rules. matches() requires the whole string to match, so "123456789012" fails.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        String regex = "^\\d{11}";
        return mobiles.matches(regex);
    }

    public String formatSize(int size) {
        if (size == 0) {
            return "0M";
        }
        // size / 1024 is integer division done before the conversion to double, so kilobytes are
        // truncated first. For example, 5,000,000 gives 4882, then 4.7676, printed as "4.77M" in
        // the default locale.
        double fMemory = Double.parseDouble("" + size / 1024);
        fMemory = fMemory / 1024;
        return String.format("%.2f", fMemory) + "M";
    }


    /**
     * 只保留字母数字
     *
     * @param oldname
     * @return
     */
    public static String stripNonAlphanumeric(String oldname) {
        // Only ASCII letters and digits survive, so Chinese characters, spaces and punctuation are
        // removed: "A-b 1片" gives "Ab1". A null input throws.
        return oldname.replaceAll("[^0-9a-zA-Z]", "");
    }


    //---------------------------------解压缩------------------------------------------------

    /**
     * 字符串的压缩
     *
     * @param str 待压缩的字符串
     * @return 返回压缩后的字符串
     */
    public static String gzipCompress(String str) {
        String compressStr = "";
        try {
            // Null and "" are returned unchanged, without compression.
            if (str == null || str.length() == 0)
                return str;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // getBytes uses the platform default charset, and gzipDecompress decodes with the same
            // default.
            gzip.write(str.getBytes());
            // close finishes the deflater and writes the GZIP trailer into out. Reading out before
            // this would give incomplete data.
            gzip.close();
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so the binary output survives
            // as a String and gzipDecompress can restore the same bytes. Any exception leaves ""
            // as the result.
            compressStr = out.toString("ISO-8859-1");//指定字符集  压缩以后的结果
        } catch (Exception egst) {
            egst.printStackTrace();
        }
        return compressStr;
    }

    /**
     * 字符串的解压
     *
     * @param ZipStr 对字符串ZipStr进行解压
     * @return 返回一个解压后的字符串
     */
    public static String gzipDecompress(String ZipStr) throws IOException {
        // Null and "" come back unchanged, matching gzipCompress.
        if (ZipStr == null || ZipStr.length() == 0) {
            return ZipStr;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Converting the chars back to bytes with ISO-8859-1 inverts the encoding gzipCompress
        // used. Input not produced that way makes the GZIPInputStream constructor throw an
        // IOException to the caller.
        ByteArrayInputStream in = new ByteArrayInputStream(ZipStr.getBytes("ISO-8859-1"));
        GZIPInputStream gzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[256];
            int offset = -1;
            // read returns -1 at the end of the data, which ends the loop. Each chunk of up to 256
            // bytes is appended, and the collected bytes are decoded with the default charset.
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            return out.toString();
        } finally {
            // Closing in finally releases the inflater even when reading throws.
            gzip.close();
        }
    }


}
