package com.obletec.utils.validation;

import com.obletec.utils.exception.ARException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Класс ARValidation содержит функции для проверки аругументов методов.<br>
 * Параметры проверки определяются интерфейсом конкркетного API.
 * 
 */
public class ARValidation 
{
    private final static String hostPattern = "([\\w\\.\\-]+)(:(\\d+))?";
    private final static String ipPattern = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})";
    private final static String ipV6Pattern = "\\[([a-zA-Z0-9:]+)\\]";

    private final static Pattern emailPattern = Pattern.compile("[-_\\.a-zA-Z0-9]+@[-_\\.a-zA-Z0-9]+");
    private final static Pattern phonePattern = Pattern.compile("^(\\s*)?((\\+)?\\d+)?(\\s*)?(\\(\\d+\\)\\s*|\\d+)?(\\s*)?((\\d{7})|(\\d{3}-\\d{4})|(\\d{3}-\\d{2}-\\d{2}))(\\s*)?$");
    private final static Pattern ipAddressHostPatern = Pattern.compile(ipPattern+"|"+ipV6Pattern+"|"+hostPattern);

    /**
     * Проверка на null.
     * @param val - аргумент.
     * @throws ARException - код исключения 3300.
     */
    protected static void checkNull(Object val) throws ARException
    {
        if (val==null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_NULL);
    }

    /**
     * Проверка на превышение диапазона int.
     * @param val - аргумент.
     * @param minVal - мин. параметр.
     * @param maxVal - макс. параметр.
     * @throws ARException - код исключения 3301.
     */
    protected static void checkIntRange(int val, int minVal, int maxVal) throws ARException
    {
        if (val<minVal || val>maxVal) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_INT_RANGE);
    }

    /**
     * Проверка на отрицательное число int.
     * @param val - аргумент.
     * @throws ARException - код исключения 3302.
     */
    protected static void checkIntPositive(int val) throws ARException
    {
        if (val<0) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_INT_POSITIVE);
    }

    /**
     * Проверка на длину строки.
     * @param val - аргумент.
     * @throws ARException - код исключения 3303.
     */
    protected static void checkStrLength(String val, int minVal, int maxVal) throws ARException
    {
        if (val==null || val.length()<minVal || val.length()>maxVal) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_STR_LENGTH);
    }

    /**
     * Проверка на корректноть Эл.Почты.
     * @param val - аргумент.
     * @throws ARException - код исключения 3304.
     */
    protected static void checkEmail(String val) throws ARException
    {
        if (val == null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_EMAIL);

        Matcher matcher = emailPattern.matcher(val);

        if (!matcher.matches()) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_EMAIL);
    }

    /**
     * Проверка на корректность IP-адреса или хоста.
     * @param val - аргумент.
     * @throws ARException - код исключения 3305.
     */
    protected static void checkIpHost(String val) throws ARException
    {
        if (val == null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_IPHOST);

        Matcher matcher = ipAddressHostPatern.matcher(val);

        if (!matcher.matches()) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_IPHOST);
    }

    /**
     * Проверка на корректнось jabber ID.
     * @param val - аргумент.
     * @throws ARException - код исключения 3306.
     */
    protected static void checkJid(String val) throws ARException
    {
        if (val == null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_JABBER_ADDRESS);

        Matcher matcher = emailPattern.matcher( val );
        if (!matcher.matches()) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_JABBER_ADDRESS);
    }

    /**
     * Проверка на корректнось sip ID.
     * @param val - аргумент.
     * @throws ARException - код исключения 3307.
     */
    protected static void checkSip(String val) throws ARException
    {
        if (val == null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_SIP_ADDRESS);

        Matcher matcher = emailPattern.matcher( val );
        if (!matcher.matches()) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_SIP_ADDRESS);
    }

    /**
     * Проверка на значение.
     * @param val - аргумент.
     * @throws ARException - код исключения 3308.
     */
    protected static void checkDate(Date val) throws ARException
    {
        if (val==null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_DATE);
    }

    /**
     * Проверка на корректнось номера телефона.
     * @param phone - аргумент.
     * @throws ARException - код исключения 3309.
     */
    protected static void checkPhone(String phone) throws ARException
    {
        if (phone==null) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_PHONE);

        Matcher matcher = phonePattern.matcher(phone);

        if (!matcher.matches()) throw new ARException(ARException.AR_ERR_VALIDATION_BAD_INPUT_PHONE);

    }
}
