/*
 * Shows the comments for one product. The "productId" string extra goes to an AsyncTask that posts
 * it to the product-comments endpoint off the main thread. The JSON reply is parsed with Gson back
 * on the main thread, and its data becomes the rows of the list's adapter.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.ProductCommentShowAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.ProductCommentShow;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;

public class ProductCommentShowActivity extends BaseActivity {

	private ListView productcommentshow_lv;
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productcommentshow_layout);
		productcommentshow_lv = (ListView) findViewById(R.id.productcommentshow_lv);
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ProductCommentShowActivity.this.finish();
				
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			// The id is passed on as given, even if the extra is absent and it is null.
			String productId = intent.getStringExtra("productId");
			AsyncOperationForComment async = new AsyncOperationForComment();
			async.execute(productId);
		}
	}
	
	
	class AsyncOperationForComment extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			JsonUtils ju = new JsonUtils();
			String url = Constants.getAppUrl() + "moblie/MShop/Product/ProductComments";
			// Posts one form field, "productId", and returns the body as a string for
			// onPostExecute.
			String str = ju.getJsonForPost(url, new String[]{"productId"}, new String[]{params[0]});
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Gson gson = new Gson();
			// The raw response body is parsed straight into ProductCommentShow. Its data becomes
			// the adapter's rows; without a reply or its data the list stays empty.
			ProductCommentShow pcs = gson.fromJson(result, ProductCommentShow.class);
			if (pcs == null || pcs.getData() == null) {
				return;
			}
			ProductCommentShowAdapter productCommentShowAdapter = new ProductCommentShowAdapter(ProductCommentShowActivity.this, pcs.getData());
			// The adapter is set once per task run, after the reply has been parsed.
			productcommentshow_lv.setAdapter(productCommentShowAdapter);
		}
	}

}
