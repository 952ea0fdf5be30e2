package com.valtevex.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.valtevex.adsdk.Utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdResoucesBeanTest {
    @Test
    public void aStoredAdComesBackWithItsBannerAndTakesUpdatesByCid() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        AdResoucesBean ad = GsonUtil.parseJsonWithGson("{\"cid\":\"o'k\",\"adType\":\"icon\",\"file\":\"http://h/i.mp4\",\"assistant\":[101],"
                + "\"assistant_\":\"101\",\"like\":true,\"time\":1700000000000,"
                + "\"ctabanner\":{\"cta\":\"Play\",\"title\":\"Tower Rush\",\"rating\":4.5}}", AdResoucesBean.class);
        ad.save();
        GsonUtil.parseJsonWithGson("{\"cid\":\"other\"}", AdResoucesBean.class).save();

        List<AdResoucesBean> found = DataSupport.where("cid = ?", "o'k").find(AdResoucesBean.class);
        assertEquals(1, found.size());
        AdResoucesBean back = found.get(0);
        assertEquals("icon", back.getAdType());
        assertEquals("101", back.getAssistant_());
        assertNull(back.getAssistant());
        assertEquals(true, back.isLike());
        assertEquals(1700000000000L, back.getTime());
        assertEquals("Tower Rush", back.getCtabanner().getTitle());
        assertEquals(4.5f, back.getCtabanner().getRating(), 0f);

        ContentValues values = new ContentValues();
        values.put("playtime", 3);
        assertEquals(1, DataSupport.updateAll(AdResoucesBean.class, values, "cid = ?", "o'k"));
        back = DataSupport.where("cid = ?", "o'k").findFirst(AdResoucesBean.class);
        assertEquals(3, back.getPlayTime());
        back.setResouceState(1);
        back.save();
        back = DataSupport.where("cid = ? and resouceState = ?", "o'k", "1").findFirst(AdResoucesBean.class);
        assertEquals(3, back.getPlayTime());
        assertEquals(2, DataSupport.where().find(AdResoucesBean.class).size());
    }
}
