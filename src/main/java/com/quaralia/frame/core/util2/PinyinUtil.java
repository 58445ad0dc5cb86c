/*
 * Converts Chinese text with pinyin4j: getPinyinInitials yields first letters, toPinyin yields
 * toneless syllables, each using a character's first listed reading.
 */
package com.quaralia.frame.core.util2;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil
{
    /**
     * 获取拼音首字母
     *
     * @param str
     * @return
     */
    public static String getPinyinInitials(String str)
    {
        // At the end \W strips everything outside ASCII letters, digits and underscore, so "A b,1"
        // gives "Ab1" and ASCII letters keep their case.
        StringBuffer pinyinInitials = new StringBuffer();
        char[] defultStrs = str.toCharArray();// 将字符转换为字符数组
        // 转换输出格式的设置
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        // Characters above code 128 are looked up; those with no reading are dropped, others add
        // the lowercase first letter of their first reading.
        for (int i = 0; i < defultStrs.length; i++)
        {
            // 判断是否为汉字字符
            if (defultStrs[i] > 128)
            {
                try
                {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(defultStrs[i], format);
                    if (temp != null && temp.length > 0)
                    {
                        pinyinInitials.append(temp[0].charAt(0));
                    }
                }
                catch (BadHanyuPinyinOutputFormatCombination e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                //此处进行：对一些特殊字符，如；,，.！!等不转换为拼音
                pinyinInitials.append(defultStrs[i]);
            }
        }
        //最后将字符串中的非文字字符去掉（如空格、逗号，顿号等）
        return pinyinInitials.toString().replaceAll("\\W", "").trim();
    }

    public static String toPinyin(String inputString)
    {
        // Lowercasing first lets uppercase ASCII letters pass the a-z check.
        inputString = inputString.toLowerCase();
        char[] input = inputString.toCharArray();
        String output = "";
        for (int i = 0; i < input.length; i++)
        {
            if ((input[i] >= 'a' && input[i] <= 'z') || (input[i] >= '0' && input[i] <= '9'))
            {
                output += input[i];
                continue;
            }
            // The default format ends each syllable with a tone digit, which the substring drops;
            // a character with no reading gives null, whose NullPointerException is caught and
            // keeps the character, so "Ab 1" returns "ab 1".
            try
            {
                // 将汉语拼音的全拼存到temp数组
                String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i]);
                // 取拼音的第一个读音
                output += temp[0].substring(0, temp[0].length() - 1);
            }
            catch (Exception e)
            {
                output += input[i];
            }
        }
        return output;
    }
}
