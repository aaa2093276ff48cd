/*
 * Keeps one map of the current circle's properties, such as gco, gno, h, f, sex and region names,
 * and saves the location-derived parts in SharedPreferences. The map starts with fixed defaults,
 * which saved preferences then override. defaultProperty writes a located district into both the
 * map and preferences, so the next initPropertyData reads it back. changeCheckDD resets the map
 * when GlobalVar.selfDd differs from the account last seen.
 */
package com.brasalix.hyd.entity;

import android.text.TextUtils;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.frament.InputFragment4;

import java.util.HashMap;

public class CirclePropertyPartVar {
    private static CirclePropertyPartVar circlePropertyPartVar = null;
    private static HashMap<String, String> circlePropertyDataSource;
    /**
     * The account last seen starts null and is set only by setCirclePropertyDataSource and
     * changeCheckDD, so the first changeCheckDD call with a non-null GlobalVar.selfDd resets the
     * map.
     */
    private static String selfDD;

    private CirclePropertyPartVar() {
        circlePropertyDataSource = new HashMap<>();
        initPropertyData();
    }

    public static CirclePropertyPartVar getInstance() {
        if (circlePropertyPartVar == null) {
            circlePropertyPartVar = new CirclePropertyPartVar();
        }
        return circlePropertyPartVar;
    }

    public HashMap<String, String> getCirclePropertyDataSource() {
        return circlePropertyDataSource;
    }

    public void setCirclePropertyDataSource(HashMap<String, String> cir) {
        // Recording the account here stops changeCheckDD from overwriting this map until the
        // account changes.
        selfDD = GlobalVar.selfDd;
        circlePropertyDataSource = cir;
    }

    public void changeCheckDD() {
        if (!TextUtils.equals(selfDD, GlobalVar.selfDd)) {
            // Writes defaults into whatever map is current, including one passed to
            // setCirclePropertyDataSource, once for each change of account.
            selfDD = GlobalVar.selfDd;
            initPropertyData();
            // The keyboard state of InputFragment4 is set to "no" together with the reset.
            InputFragment4.setStateKeyBoard("no");
        }
    }

    /**
     * @Title: initPropertyData
     * @Description: 圈子操作的属性值(获取过默认值，或者更改了，否则默认属性就是当前位置的属性)
     */
    private void initPropertyData() {

        String sex = "1";
        String onlionTime = "1";
        String provinceName = "全国";// 省份名称
        String cityName = "全国";
        String gco = "001";
        String cna = "同城交友圈";// 名字
        String gna = "同城交友圈";
        String f = "12";
        String groupss = "7";
        String memss = "6";
        String joinss = "13";
        String gty = "2";

        circlePropertyDataSource.put("sex", sex);
        circlePropertyDataSource.put("onlionTime", onlionTime);
        circlePropertyDataSource.put("provinceName", provinceName);
        circlePropertyDataSource.put("cityName", cityName);
        circlePropertyDataSource.put("gco", gco);
        // gno and h start with the same value as gco.
        circlePropertyDataSource.put("gno", gco);
        circlePropertyDataSource.put("cna", cna);
        circlePropertyDataSource.put("gna", gna);
        circlePropertyDataSource.put("gty", gty);
        circlePropertyDataSource.put("f", f);
        circlePropertyDataSource.put("groupss", groupss);
        circlePropertyDataSource.put("memss", memss);
        circlePropertyDataSource.put("joinss", joinss);
        circlePropertyDataSource.put("h", gco);

        // 从sp中读取数据
        String savedGco = HiydApplication.mySharedPreferences.getStringToSharedPreferences("gco");
        String savedH = HiydApplication.mySharedPreferences.getStringToSharedPreferences("h");
        String savedCityName = HiydApplication.mySharedPreferences.getStringToSharedPreferences("cityName");
        String savedProvinceName = HiydApplication.mySharedPreferences.getStringToSharedPreferences("provinceName");

        // 如果gco有值 证明用户有更改过地址girlBar或者得到了默认地址并且那些值都插入到了sp中
        if (savedGco != null && !savedGco.isEmpty()) {
            circlePropertyDataSource.put("gco", savedGco);
            circlePropertyDataSource.put("gno", savedH);
            circlePropertyDataSource.put("h", savedH);
            circlePropertyDataSource.put("provinceName", savedProvinceName);
            circlePropertyDataSource.put("cityName", savedCityName);
        }
    }

    //通过定位得到默认地址girlBar
    public void defaultProperty(String NodeDistrict) {
        // A non-null NodeDistrict must also be non-empty, because its first character is read
        // below.
        if (NodeDistrict != null) {
            // 获得正确的地址名字  去的市县名称girlBar
            String cityStr = HiydApplication.manageLocateData.getCityStr(NodeDistrict);
            circlePropertyDataSource.put("cityName", cityStr);
            //存cityName到sp中
            HiydApplication.mySharedPreferences.putStringToSharedPreferences("cityName", cityStr);
            String firstLetter = "" + NodeDistrict.charAt(0);
           
            // The first character chooses the province label: a Latin letter stores the label for
            // division by large region, and anything else stores the label for division by
            // province. gco becomes NodeDistrict in both branches.
            if (firstLetter.matches("[a-zA-Z]")) {
                circlePropertyDataSource.put("provinceName", "按大区划分");
                circlePropertyDataSource.put("gco", NodeDistrict);
                
                //存gco provinceName 到sp中
                HiydApplication.mySharedPreferences.putStringToSharedPreferences("gco", NodeDistrict);
                HiydApplication.mySharedPreferences.putStringToSharedPreferences("provinceName", "按大区划分");
            } else {
                circlePropertyDataSource.put("provinceName", "按省份划分");
                circlePropertyDataSource.put("gco", NodeDistrict);
                
                //存gco provinceName 到sp中
                HiydApplication.mySharedPreferences.putStringToSharedPreferences("gco", NodeDistrict);
                HiydApplication.mySharedPreferences.putStringToSharedPreferences("provinceName", "按省份划分");
            }
            
            // gno and h take the same district as gco, so the three stay equal after a located
            // default.
            circlePropertyDataSource.put("gno", NodeDistrict);
            circlePropertyDataSource.put("h", NodeDistrict);
            
            //存h到sp中
            HiydApplication.mySharedPreferences.putStringToSharedPreferences("h", NodeDistrict);
        }

    }
}
