package com.norlenia.hiyougo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.ProductCart;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** The cart rows in KJDB "productcart.db", and the third-party login kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class CartAndLoginStoreTest {

    @After
    public void forgetLogin() {
        Constants.WeiXinOrWeiBoFlag = "";
        Constants.publicAccessToken = null;
        Constants.weiXinUserInfo = null;
    }

    private static ProductCart row(int productId, int num) {
        ProductCart cart = new ProductCart();
        cart.setProductId(productId);
        cart.setProductNum(num);
        return cart;
    }

    @Test
    public void cartQuantitiesGoUpDownAndAway() {
        Application app = RuntimeEnvironment.getApplication();
        KJDB db = KJDB.create(app, "productcart.db", true);
        db.save(row(123, 1));
        db.save(row(124, 2));
        ProductCart milk = db.findAllByWhere(ProductCart.class, "productId like 123").get(0);
        DataUtils du = new DataUtils(app);

        assertEquals(1, DataUtils.seachProductSum("123"));
        assertEquals(0, DataUtils.seachProductSum("999"));
        du.addProductNum(milk, app);
        assertEquals(2, milk.getProductNum());
        assertEquals(2, DataUtils.seachProductSum("123"));
        assertEquals(1, du.minusProductNum(milk, app));
        assertEquals("never below one", 0, du.minusProductNum(milk, app));
        assertEquals(1, DataUtils.seachProductSum("123"));
        DataUtils.deleteProduct(milk);
        assertEquals(0, DataUtils.seachProductSum("123"));
        assertEquals(2, DataUtils.seachProductSum("124"));
    }

    @Test
    public void loginTokensAreKeptForTheOneWhoLoggedInLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(WeiBoAccessTokenKeeper.readAccessToken(activity).isSessionValid());
        assertNull(WeiXinAccessTokenKeeper.readAccessToken(activity));

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("5001");
        token.setToken("t");
        token.setExpiresTime(System.currentTimeMillis() + 3600000);
        Constants.WeiXinOrWeiBoFlag = "2";
        Constants.publicAccessToken = token;
        Utils.savaAccessToken(activity);
        assertTrue(XLAccessTokenKeeper.readAccessToken(activity).isSessionValid());
        assertEquals("5001", WeiBoAccessTokenKeeper.readAccessToken(activity).getUid());

        Constants.WeiXinOrWeiBoFlag = "1";
        Constants.weiXinUserInfo = new Gson().fromJson("{\"openid\":\"o1\",\"nickname\":\"小明\",\"headimgurl\":\"http://h/132\"}",
                WeiXinUserInfo.class);
        Utils.savaAccessToken(activity);
        assertEquals("小明", WeiXinAccessTokenKeeper.readAccessToken(activity).getNickname());
        assertFalse(WeiBoAccessTokenKeeper.readAccessToken(activity).isSessionValid());
    }
}
