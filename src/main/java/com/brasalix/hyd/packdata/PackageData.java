/*
 * Turns string maps into an XML-like text packet wrapped in <en>, and for resource packets into a
 * binary frame: 4 bytes of total length, 4 bytes holding the XML length, the XML bytes, then the
 * file bytes. Every builder writes the head fields, then the optional extra head fields, then
 * <B>0</B>, then the body. packModelOne and packModelTwo assemble this through the private
 * helpers, which escape every value with turnXml. The getModel*SendData methods write the tags
 * inline and escape only body values. Field order inside any map follows HashMap iteration order.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyBytesReader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装格式数据的写法(生成.PACK格式的数据)
 * 包的生成类
 */
public class PackageData {

    /**
     * Tag delimiters shared by addCloth and stringBuildXML. For example, key k with value v
     * becomes <k>v</k>.
     */
    private static String LEFT_EDGE = "<";
    private static String RIGHT_EDGE = ">";
    private static String LEFT_END = "</";

    /**
     * 主要用来包的封装打包。
     * <p/>
     * 最终，将头和body封装成拼接格式（模式1）
     *
     * @param mustHeadMap        这里为标准必须包
     * @param anotherHeadHashMap 这里是回执包额外封装的格式
     * @param bodyHashMap        这里是包具体数据部分,body中的k-v
     * @param filePath           附加的资源文件路径，可为null
     * @return 封装好的包
     */
    public static byte[] packModelOne(
            HashMap<String, String> mustHeadMap, HashMap<String, String> anotherHeadHashMap,
            HashMap<String, String> bodyHashMap, String filePath) {
        // The builder collects the head, separator and body tags. finalSpellXML then wraps them in
        // <en> and adds the XML declaration in front.
        StringBuilder stringBuilder = new StringBuilder();
        //将必须包部分xml存入字节数组中
        mustHeadMapDeal(stringBuilder, mustHeadMap);

        //将回执包额外声明部分xml存入字节数组中
        anotherHeadMapDeal(stringBuilder, anotherHeadHashMap);

        //添加分隔符B
        addPartitionDescriptorB(stringBuilder);

        //将body部分xml存入字节数组中
        bodyMapDeal(stringBuilder, bodyHashMap);

        //最终，需要通过封装格式，得到最终拼接的字节数组
        byte[] byteC = finalSpellXML(stringBuilder);

        byte[] bytes;
        // A non-null filePath switches the output to the binary frame. Otherwise the XML bytes are
        // returned as they are.
        if (filePath != null) {//说明此时有文件要加进去，比如图片，语音
            bytes = packModelOneResource(byteC, filePath);
        } else {
            bytes = byteC;
        }
        return bytes;
    }

    /**
     * 封装格式中，2种中的第2种方式。
     *
     * @param mustHeadMap        这里为标准必须包
     * @param anotherHeadHashMap 这里是回执包额外封装的格式，可为null
     * @param listHashMap        这里是包具体数据部分,body中的k-v,是个集合
     * @return 最终封装的字节数组，封装了包名包的范围
     */
    public static byte[] packModelTwo(HashMap<String, String> mustHeadMap, HashMap<String,
            String> anotherHeadHashMap, List<HashMap<String, String>> listHashMap) {
        // Same steps as packModelOne except the body is a list of maps and there is no file
        // attachment.
        StringBuilder stringBuilder = new StringBuilder();
        //将必须包部分xml存入字节数组中
        mustHeadMapDeal(stringBuilder, mustHeadMap);

        //将回执包额外声明部分xml存入字节数组中
        anotherHeadMapDeal(stringBuilder, anotherHeadHashMap);

        //添加分隔符B
        addPartitionDescriptorB(stringBuilder);

        //将body部分xml存入字节数组中
        bodyMapListDeal(stringBuilder, listHashMap);

        //最终，需要通过封装格式，得到最终拼接的字节数组
        return finalSpellXML(stringBuilder);
    }

    /**
     * 将body部分xml存入字节数组中(模式2)，每个元素包在 x1, x2 ... 中
     */
    private static void bodyMapListDeal(StringBuilder stringBuilder, List<HashMap<String, String>> listHashMap) {
        // The index starts at 1 so the wrappers are named x1, x2 and so on. A list of two maps
        // gives <x1>…</x1><x2>…</x2>, and an empty list adds nothing.
        for (int i = 1; i <= listHashMap.size(); i++) {
            HashMap<String, String> keyHashMap = listHashMap.get(i - 1);

            final String KEY_X = "x";
            String key = KEY_X + i;

            StringBuilder itemBuilder = new StringBuilder();
            bodyMapDeal(itemBuilder, keyHashMap);

            // addCloth returns a new builder holding the wrapped text, so it must be reassigned
            // rather than ignored.
            itemBuilder = addCloth(key, itemBuilder);
            stringBuilder.append(itemBuilder);
        }
    }

    /**
     * 添加左<>右</>
     */
    private static StringBuilder addCloth(String key, StringBuilder stringBuilder) {
        StringBuilder str = new StringBuilder();
        str.append(LEFT_EDGE)
                .append(key)
                .append(RIGHT_EDGE)
                .append(stringBuilder)
                .append(LEFT_END)
                .append(key)
                .append(RIGHT_EDGE);
        return str;
    }


    /**
     * 添加资源形式的包
     */
    private static byte[] packModelOneResource(byte[] byteC, String filePath) {
        InputStream in = getInputStreamResource(filePath);

        // The total counts the 4-byte total field, the 4-byte C-length field, C and D. With 100
        // bytes of XML and a 2000-byte file, lengthAll is 2108: C fills bytes 8 to 107 and D fills
        // bytes 108 to 2107.
        int lengthB = 4;//固定为int型4个字节
        int lengthC = byteC.length;
        // D's length comes from in.available() before anything is read. That number both sizes the
        // frame and bounds the copy of D below.
        int lengthD = getLengthD(in);
        int lengthAll = lengthC + 4 + 4 + lengthD;
        byte[] allBytes = new byte[lengthAll];

        //设置包总的字节长度
        MyBytesReader.intToBytes(lengthAll, allBytes, 0);

        //设置A部分的B
        byte[] byteB = new byte[4];
        //设置B部分的C字节长度
        MyBytesReader.intToBytes(lengthC, byteB, 0);

        //保存D
        byte[] byteD = getByteD(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Offsets in the frame: 0 holds the total, 4 holds C's length, 8 starts C, and 8+lengthC
        // starts D.
        System.arraycopy(byteB, 0, allBytes, 4, lengthB);
        System.arraycopy(byteC, 0, allBytes, 8, lengthC);
        System.arraycopy(byteD, 0, allBytes, 8 + lengthC, lengthD);

        return allBytes;
    }

    /**
     * 将输入流中的资源读到字节数组D中(相当于从文件中读取内容)
     *
     * @param in 传入的D部分资源
     * @return 资源的字节数组
     */
    private static byte[] getByteD(InputStream in) {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        // Reads in 100-byte chunks until read stops returning a positive count. An IOException
        // partway through keeps only the bytes read so far.
        byte[] buff = new byte[100]; //buff用于存放循环读取的临时数据
        int rc = 0;
        try {
            while ((rc = in.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return swapStream.toByteArray();
    }

    /**
     * If the file cannot be opened, the exception is printed and null is returned. The next
     * in.available() call in getLengthD then throws NullPointerException, because only IOException
     * is caught there.
     */
    private static InputStream getInputStreamResource(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * An IOException gives a length of 0.
     */
    private static int getLengthD(InputStream in) {
        int inLength = 0;
        try {
            inLength = in.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inLength;
    }


    /**
     * 封装级别最大的1个，即将头和body再次封装，用于最终的xml文件(用于封装c部分)
     *
     * @param stringBuilder 后续使用XML形式拼接
     * @return 一般就是字符数组
     */
    private static byte[] finalSpellXML(StringBuilder stringBuilder) {
        //将en封装起头尾
        final String KEY_EN = "en";
        // The content becomes <en>…</en>, and the declaration tag is placed in front of it.
        StringBuilder enBuilder = addCloth(KEY_EN, stringBuilder);

        //最终xml形式
        final String HEADDECLARE = "?xml version='1.0' encoding='UTF-8' standalone='yes' ?";
        String stringAll = LEFT_EDGE + HEADDECLARE + RIGHT_EDGE + enBuilder;
        LogUtil.logd("发送协议=", stringAll);
        // These bytes are what packModelOneResource measures as part C.
        return stringAll.getBytes();
    }

    /**
     * 将必须包部分xml存入字节数组中
     *
     * @param stringBuilder 后续使用拼接xml
     * @param mustHeadMap   必须包存入格式
     */
    private static void mustHeadMapDeal(StringBuilder stringBuilder, HashMap<String, String> mustHeadMap) {
        insertHashMapToStringBuilderXML(stringBuilder, mustHeadMap);
    }

    /**
     * 将body部分xml存入字节数组中
     *
     * @param stringBuilder 后续使用拼接xml
     * @param bodyMap       title-value
     */
    private static void bodyMapDeal(StringBuilder stringBuilder, HashMap<String, String> bodyMap) {
        insertHashMapToStringBuilderXML(stringBuilder, bodyMap);
    }

    /**
     * 通过title-value，将其存入xml字节数组中
     *
     * @param stringBuilder 待追加的字节数组
     * @param headMap       title-value集
     */
    private static void insertHashMapToStringBuilderXML(StringBuilder stringBuilder, HashMap<String, String> headMap) {
        //值经过转义后直接存入待用的xml中
        Set<String> headKeySet = headMap.keySet();
        // A null value makes turnXml throw. The exception is caught and printed, and that key is
        // left out, since stringBuildXML is never reached for it.
        for (String key : headKeySet) {
            try {
                String value = headMap.get(key);
                String turnValue = turnXml(value);
                stringBuildXML(stringBuilder, key, turnValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 追加xml拼接结构
     */
    private static void stringBuildXML(StringBuilder stringBuild, String key, String value) {
        // Only values are escaped by callers. Keys are written as they are.
        stringBuild.append(LEFT_EDGE)
                .append(key)
                .append(RIGHT_EDGE)
                .append(value)
                .append(LEFT_END)
                .append(key)
                .append(RIGHT_EDGE);
    }

    /**
     * 添加B=0
     */
    private static void addPartitionDescriptorB(StringBuilder stringBuilder) {
        // Every packet writes <B>0</B> between the head fields and the body fields.
        final String KEY_B = "B";
        final String b_VALUE = "0";
        stringBuildXML(stringBuilder, KEY_B, b_VALUE);
    }

    /**
     * 将额外格式放入xml中
     *
     * @param stringBuilder    待追加的字节数组中
     * @param anotherHeadHaspMap 待加字段集合
     */
    private static void anotherHeadMapDeal(StringBuilder stringBuilder, HashMap<String, String> anotherHeadHaspMap) {
        // A null map adds nothing.
        if (anotherHeadHaspMap != null) {
            insertHashMapToStringBuilderXML(stringBuilder, anotherHeadHaspMap);
        }
    }

    /**
     * 必须包：<,>,</kk>固定字符串拼接
     */
    public static StringBuilder getHeadStringBuilder(HashMap<String, String> mustHeadMap) {
        // Starts the text with the declaration and an opening <en>, so every caller must append
        // </en>. Head values are written without escaping, and a null value is appended as the
        // text "null".
        StringBuilder stringBuild = new StringBuilder();
        stringBuild.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><en>");

        Set<String> headKeySet = mustHeadMap.keySet();
        for (String key : headKeySet) {
            try {
                String value = mustHeadMap.get(key);
                stringBuild.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
            } catch (Exception e) {
                // Appending an empty string changes nothing, so this catch only suppresses the
                // exception.
                stringBuild.append("");
            }
        }
        return stringBuild;
    }

    /**
     * 负责几个固定的模式和协议码的生成包
     *
     * @param mustHeadMap        标准必须包格式
     * @param anotherHeadHashMap 待加字段集合
     * @param bodyMap            b中的数据
     * @return 生成的byte数组
     */
    public static byte[] getModelOneSendData(HashMap<String, String> mustHeadMap,
                                             HashMap<String, String> anotherHeadHashMap, HashMap<String, String> bodyMap) {
        // Extra head values are written unescaped, the same as the must-head values.
        StringBuilder stringBuild = getHeadStringBuilder(mustHeadMap);
        if (anotherHeadHashMap != null) {
            Set<String> headKeySet = anotherHeadHashMap.keySet();
            for (String key : headKeySet) {
                try {
                    String value = anotherHeadHashMap.get(key);
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
        }
        stringBuild.append("<B>0</B>");
        // A null bodyMap gives a packet with only the head and the separator.
        if (bodyMap != null) {
            Set<String> bodyKeySet = bodyMap.keySet();

            for (String key : bodyKeySet) {
                try {
                    String str = new String();
                    str = bodyMap.get(key);
                    // A null body value makes turnXml throw a NullPointerException. It is caught,
                    // and the key is dropped from the output.
                    String value = turnXml(str);
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
        }
        // Closes the <en> opened by getHeadStringBuilder.
        stringBuild.append("</en>");
        String resultStr = stringBuild.toString();
        LogUtil.logd("发送协议", resultStr);
        return resultStr.getBytes();
    }

    /**
     * @param mustHeadMap        标准必须包格式
     * @param anotherHeadHashMap 加在B前的数据
     * @param bodyHashMapList    B后面循环体数据
     * @return 生成的数据
     */
    public static byte[] getModelTwoSendData(HashMap<String, String> mustHeadMap,
                                             HashMap<String, String> anotherHeadHashMap, List<Map<String, String>> bodyHashMapList) {
        // bodyHashMapList must not be null, because its size() is read in the loop.
        StringBuilder stringBuild = getHeadStringBuilder(mustHeadMap);
        if (anotherHeadHashMap != null) {
            Set<String> headKeySet = anotherHeadHashMap.keySet();
            for (String key : headKeySet) {
                try {
                    String value = anotherHeadHashMap.get(key);
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
        }
        stringBuild.append("<B>0</B>");
        // Each list entry is wrapped in x1, x2 and so on, and its values are escaped. For a single
        // map holding gno=5, the output is <x1><gno>5</gno></x1>.
        for (int i = 1; i <= bodyHashMapList.size(); i++) {
            stringBuild.append("<x" + i + ">");
            Map<String, String> xn = bodyHashMapList.get(i - 1);
            Set<String> keys = xn.keySet();
            for (String key : keys) {
                try {
                    String value = turnXml(xn.get(key));
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
            stringBuild.append("</x" + i + ">");
        }
        stringBuild.append("</en>");
        String resultStr = stringBuild.toString();
        // Unlike getModelOneSendData, this result is not logged.
        return resultStr.getBytes();
    }

    /**
     * 转换xml中的非法字符为合法字符
     * <p/>
     * xml 特殊字符转义对照表
     */
    public static String turnXml(String str) {
        // & must be replaced first; otherwise the & in the &lt; produced later would become
        // &amp;lt;. Example: a<b&c becomes a&lt;b&amp;c. A null str throws NullPointerException.
        return str.replaceAll("[&]", "&amp;")   //& to &amp;
                .replaceAll("[<]", "&lt;")      //< to &lt;
                .replaceAll("[>]", "&gt;")      //> to &gt;
                .replaceAll("[']", "&apos;")    //' to &apos;
                .replaceAll("[\"]", "&quot;");    //" to &quot;
    }

    /**
     * 负责几个固定的模式和协议码的生成包,在消息域里面用byte[]表示资源（包括语音、图片等）的包
     *
     * @param mustHeadMap        标准必须包格式
     * @param anotherHeadHashMap 额外的设置
     * @param bodyMap            body体字段
     * @param filePath           资源文件路径
     */
    public static byte[] getModelOneResourceSendData(
            HashMap<String, String> mustHeadMap, HashMap<String, String> anotherHeadHashMap, HashMap<String, String> bodyMap, String filePath) {
        // Builds the same XML text as getModelOneSendData and then frames it with the file, laid
        // out the same way as packModelOneResource.
        StringBuilder stringBuild = getHeadStringBuilder(mustHeadMap);
        if (anotherHeadHashMap != null) {
            Set<String> headKeySet = anotherHeadHashMap.keySet();
            for (String key : headKeySet) {
                try {
                    String value = anotherHeadHashMap.get(key);
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
        }
        stringBuild.append("<B>0</B>");
        if (bodyMap != null) {
            Set<String> bodyKeySet = new HashSet<String>();
            bodyKeySet = bodyMap.keySet();

            for (String key : bodyKeySet) {
                try {
                    String str = new String();
                    str = bodyMap.get(key);
                    String value = turnXml(str);
                    stringBuild.append("<" + key + ">" + value + "</" + key + ">");
                } catch (Exception e) {
                    stringBuild.append("");
                }
            }
        }
        stringBuild.append("</en>");
        String strResultData = stringBuild.toString();

        //获得资源文件的输入流
        int inLength = 0;
        // If the file is missing, in stays null and the in.available() call below throws
        // NullPointerException, which is not caught.
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            inLength = in.available();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        byte[] bodyByte = strResultData.getBytes();
        int bodyByteLength = bodyByte.length;
        // For example, 150 bytes of XML and a 500-byte file give 658, so the file data starts at
        // offset 158.
        int allLength = bodyByteLength + inLength + 4 + 4;

        byte[] aByte = new byte[allLength];
        //设置A部分的包总长度
        MyBytesReader.intToBytes(allLength, aByte, 0);
        //设置A部分的B部分所占长度
        byte[] bByte = new byte[4];
        MyBytesReader.intToBytes(bodyByteLength, bByte, 0);

        // Reads the whole file in 100-byte chunks, the same way as getByteD.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  //为输入流创建字节数组输出流
        byte[] buff = new byte[100]; //buff用于存放循环读取的临时数据
        int rc = 0;
        try {
            while ((rc = in.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The frame is then filled in order: C's length at offset 4, the XML at offset 8, and the
        // file bytes straight after the XML.
        byte[] inByte = swapStream.toByteArray();
        //第一步，设置A部分的第一部分为赋值包的总长度。

        //步骤二，设置字节A的第二部分，即B部分的长度
        System.arraycopy(bByte, 0, aByte, 4, bByte.length);

        //步骤三，设置B部分的具体值，即C部分 ：
        System.arraycopy(bodyByte, 0, aByte, (0 + 4 + 4), bodyByte.length);

        //步骤四，设置body有效部分D部分
        System.arraycopy(inByte, 0, aByte, bodyByte.length + 4 + 4, inByte.length);
        return aByte;
    }
}
