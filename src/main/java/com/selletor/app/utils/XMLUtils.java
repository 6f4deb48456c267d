/*
 * Writes province_data.xml in a myfile folder of external storage, replacing any existing copy.
 * The content is built from five generated sample entries, placed as district elements under one
 * fixed province and city inside a root element, each carrying a name and a zipcode attribute.
 */
package com.selletor.app.utils;

import android.os.Environment;
import android.util.Xml;

import com.selletor.app.entity.Xmlnode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 区域化的数据协议
 */
public class XMLUtils {
    /**
     * 创建地址信息的xml文件(更新地址信息的时候使用)
     *
     * @param data 地址信息
     **/
    public static boolean createADXML(List<Xmlnode> data, String StorageDir) {


        // The myfile folder must already exist; otherwise createNewFile throws, the catch prints
        // the exception and the method returns false.
        String sdCardPath = Environment.getExternalStorageDirectory() + "/myfile/";

        //模拟数据数据
        List<Xmlnode> data1 = new ArrayList<Xmlnode>();
        for (int i = 0; i < 5; i++) {
            Xmlnode xml = new Xmlnode();
            xml.setProvince("广东" + i);
            xml.setCity("深圳" + i);
            xml.setDistrict("");
            xml.setZipname("宝安区" + i);
            // For i = 2 this gives zipname 宝安区2 and zipcode 10002.
            xml.setZipcode("1000" + i);
            data1.add(xml);
        }

        File newXmlFile;
        boolean bFlag = false;
        String strTmpName = "province_data.xml";
        newXmlFile = new File(sdCardPath + strTmpName);
        try {
            //1如果文件存在就删除之前存的数据
            if (newXmlFile.exists()) {
                //删除
                bFlag = newXmlFile.delete();
            } else {
                bFlag = true;
            }
            //2创建新的XML文档
            if (bFlag && newXmlFile.createNewFile()) {
                FileOutputStream fileos = new FileOutputStream(newXmlFile);
                //生成xml文件
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(fileos, "UTF-8");
                serializer.startDocument("UTF-8", null);
                serializer.startTag(null, "root");
                serializer.startTag(null, "province");
                serializer.attribute(null, "name", "广东省");
                serializer.startTag(null, "city");
                serializer.attribute(null, "name", "深圳市");

                // Only the zipname and zipcode of each entry reach the file.
                for (Xmlnode ad : data1) {
                    serializer.startTag(null, "district");
                    serializer.attribute(null, "name", ad.getZipname());
                    serializer.attribute(null, "zipcode", ad.getZipcode());
                    serializer.endTag(null, "district");
                }
                serializer.endTag(null, "city");
                serializer.endTag(null, "province");
                serializer.endTag(null, "root");
                serializer.endDocument();
                // flush pushes buffered output to the stream before it is closed.
                serializer.flush();
                fileos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bFlag = false;
        }
        // True when the old file was removed or absent; exceptions while writing are printed and
        // make the result false.
        return bFlag;
    }
}
