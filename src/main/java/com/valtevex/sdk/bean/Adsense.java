/*
 * Describes one ad placement (its id, name, type, size and orientation) and checks it before use.
 * valid walks the fields in a fixed order: id, name, type, icon size, then orientation. It reports
 * each step to an optional listener and returns false at the first hard failure.
 * getPlacement_orientation maps the orientation text to the integer constants declared here.
 * Equality and hashing rest on placement_id alone, so collections treat placements with the same
 * id as one.
 */
package com.valtevex.sdk.bean;

import android.text.TextUtils;

import com.valtevex.iconad.AdIconAPI;
import com.valtevex.iconad.regex.RegexUtils;

/**
 * 每一个广告的对象bean
 */
public class Adsense {

    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 1;
    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 2;
    /**
     * 横竖屏
     */
    public static final int ORIENTATION_AUTO = -1;

    /**
     * 广告位PId
     */
    String placement_id;

    /**
     * 广告位名称
     */
    String placement_name;

    /**
     * 广告位类型 icon interstitial
     */
    String placement_type;

    /**
     * 广告所占宽度
     */
    int placement_width;

    /**
     * 广告所占高度
     */
    int placement_height;

    /**
     * 广告方向
     */
    String placement_orientation;

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setPlacement_name(String placement_name) {
        this.placement_name = placement_name;
    }

    public void setPlacement_type(String placement_type) {
        this.placement_type = placement_type;
    }

    public void setPlacement_width(int placement_width) {
        this.placement_width = placement_width;
    }

    public void setPlacement_height(int placement_height) {
        this.placement_height = placement_height;
    }

    public void setPlacement_orientation(String placement_orientation) {
        this.placement_orientation = placement_orientation;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public String getPlacement_name() {
        return placement_name;
    }

    public String getPlacement_type() {
        return placement_type;
    }

    public int getPlacement_width() {
        return placement_width;
    }

    public int getPlacement_height() {
        return placement_height;
    }

    /**
     * Returns true only when every required check passes. vl may be null, in which case the checks
     * still run but nothing is reported. Each onError is followed by return false, so a listener
     * sees passes for earlier fields and then at most one error.
     */
    public boolean valid(AdIconAPI.validatingListener vl){
        // TextUtils.isEmpty treats both null and zero-length text as missing. This check stops
        // validation before any pass is reported.
        if(TextUtils.isEmpty(this.placement_id)){
            if(vl != null){
                vl.onError("the adsense:"+this.placement_id+" id can not be null");
            }

            return false;
        }else{
            // The id regex only chooses which message goes to onPass. A failed match neither calls
            // onError nor ends validation, so the name check runs either way.
            if(RegexUtils.isAdID(this.placement_id)){
                if(vl != null){
                    vl.onPass("the adsense:"+this.placement_id+" is valid id");
                }
            }else{
                if(vl != null){
                    vl.onPass("the adsense:"+this.placement_id+" is invalid id");
                }
            }

            if(TextUtils.isEmpty(this.placement_name)){
                if(vl != null){
                    vl.onError("the adsense:"+this.placement_id+" ad name can not be null");
                }

                return false;
            }else{
                // Unlike the id, a name that fails RegexUtils.isAdName ends validation, through
                // the onError and return false in the else branch further down.
                if(RegexUtils.isAdName(this.placement_name)){
                    if(vl != null){
                        vl.onPass("the adsense:"+this.placement_id+" is valid name");
                    }


                    if(TextUtils.isEmpty(this.placement_type)){
                        if(vl != null){
                            vl.onError("the adsense:"+this.placement_id+" type can not be null");
                        }

                        return false;
                    }else{

                        // The type must match exactly and case-sensitively: only "icon" or
                        // "interstitial" pass. For example "Icon" falls to the error branch and
                        // returns false.
                        if(this.placement_type.equals("icon")){
                            if(vl != null){
                                vl.onPass("the adsense:"+this.placement_id+" is valid type");
                            }
                        }else if(this.placement_type.equals("interstitial")){
                            if(vl != null){
                                vl.onPass("the adsense:"+this.placement_id+" is valid type");
                            }

                        }else{
                            if(vl != null){
                                vl.onError("the adsense:"+this.placement_id+" type name is invalid");
                            }

                            return false;
                        }

                        // Only icon placements have size limits. An interstitial goes straight to
                        // the orientation check whatever its width and height.
                        if(this.placement_type.equals("icon")){
                            // The bound is inclusive: a width of 50 passes, while 49 reports an
                            // error and returns false. The height below follows the same rule and
                            // is checked only after the width passes.
                            if(this.placement_width < 50){
                                if(vl != null){
                                    vl.onError("the adsense:"+this.placement_id+" ad width should be more than 50dp");
                                }

                                return false;
                            }else{
                                if(vl != null){
                                    vl.onPass("the adsense:"+this.placement_id+" is valid width number");
                                }
                            }

                            if(this.placement_height < 50){
                                if(vl != null){
                                    vl.onError("the adsense:"+this.placement_id+" ad height should be more than 50dp");
                                }

                                return false;
                            }else{
                                if(vl != null){
                                    vl.onPass("the adsense:"+this.placement_id+" is valid height number");
                                }

                            }
                        }

                        // Orientation is required for both types and must be exactly "auto",
                        // "landscape" or "portrait", the same strings getPlacement_orientation
                        // compares against.
                        if(TextUtils.isEmpty(this.placement_orientation)){
                            if(vl != null){
                                vl.onError("the adsense:"+this.placement_id+" ad orientation can not be null");
                            }

                            return false;
                        }else{
                            if(this.placement_orientation.equals("auto")){
                                if(vl != null){
                                    vl.onPass("the adsense:"+this.placement_id+" is valid orientation name");
                                }
                            }else if(this.placement_orientation.equals("landscape")){
                                if(vl != null){
                                    vl.onPass("the adsense:"+this.placement_id+" is valid orientation name");
                                }
                            }else if(this.placement_orientation.equals("portrait")){
                                if(vl != null){
                                    vl.onPass("the adsense:"+this.placement_id+" is valid orientation name");
                                }
                            }else{
                                if(vl != null){
                                    vl.onError("the adsense:"+this.placement_id+" is invalid orientation name");
                                }

                                return false;
                            }
                        }
                    }

                }else{
                    if(vl != null){
                        vl.onError("the adsense:"+this.placement_id+" is invalid name");
                    }

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 将广告位的方向转换为其他组件可以识别的属性
     * @return -1 横竖屏 1 横屏 2 竖屏
     */
    public int getPlacement_orientation(){
        // Call this only when placement_orientation is set, for example after valid returned true,
        // because equals on a null field throws NullPointerException. Any text other than
        // "portrait" or "landscape" falls through to ORIENTATION_AUTO, so "auto" gives -1, and so
        // does an unexpected value such as "Portrait".
        if (placement_orientation.equals("portrait")) {
            return ORIENTATION_PORTRAIT;
        } else if (placement_orientation.equals("landscape")) {
            return ORIENTATION_LANDSCAPE;
        } else{
            return ORIENTATION_AUTO;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals below. A null placement_id makes this throw
        // NullPointerException, so the id must be set before an Adsense goes into a HashMap or
        // HashSet.
        return this.placement_id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Adsense)) return false;
        Adsense other = (Adsense) obj;
        // Two placements with the same id are equal even if their name, type, size or orientation
        // differ. A null obj fails the instanceof test and returns false.
        return this.placement_id.equals(other.placement_id);
    }


}
