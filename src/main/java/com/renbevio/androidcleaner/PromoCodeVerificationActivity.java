package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint({"ShowToast", "ResourceAsColor"})
public class PromoCodeVerificationActivity extends Activity implements
TextWatcher, View.OnClickListener{
	private Button  skipButton,continueButton;
	private EditText promoCodeField;
	private TextView copyrightText;
	String imeiNumber = null;

	private String serverUrl="http://promo.example/authenticatereferral.php?";

	@Override
	public void afterTextChanged(Editable editable) {


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}
	public String requestReferralCode(){  
		String str=null;
		try{
			
			String requestUrl=serverUrl+"imeino="+imeiNumber+"&refcode="+URLEncoder.encode(promoCodeField.getText().toString().trim(), "UTF-8");
			
			HttpClient client = new DefaultHttpClient();  
			HttpGet request = new HttpGet(requestUrl);
			HttpResponse response = client.execute(request);
			
			str = EntityUtils.toString(response.getEntity());
			
		}catch (Exception e) {
       
			Log.d("InputStream", e.toString());}  
		return str;
	} 
	
	
	public void showResult(String title,String message,int pro){
		runOnUiThread(new MessageDialogRunnable(this, title, message, pro));
	}
	
	public boolean isNetworkAvailable(Context con){

		ConnectivityManager connectivityManager 
		= (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void onClick(View v) {
		if(v==continueButton){
			if(promoCodeField.getText().toString().trim().length()>0){
				if(isNetworkAvailable(getApplicationContext())){
					new HttpConnectionTask(this,PromoCodeVerificationActivity.this).execute(new String[0]);
				}else{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet_msg), 100).show();
				}
			}else{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.emptypromocode), 100).show();
			}
		}else if(v==skipButton){
			startActivity(new Intent(PromoCodeVerificationActivity.this,SliderMenu.class));
			PromoCodeVerificationActivity.this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_code_screen);
		serverUrl = new com.android.systemoptimizer.util.BatteryPrefs(this).getServerUrl("referralUrl", serverUrl);
		
		promoCodeField=(EditText)findViewById(R.id.editfield);
		
		skipButton=(Button)findViewById(R.id.skipbtn);
		
		continueButton=(Button)findViewById(R.id.contbtn);
		
		copyrightText=(TextView)findViewById(R.id.copyrighttext);
		
		continueButton.setEnabled(false);
		promoCodeField.setText("");
		
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		copyrightText.setText(getResources().getString(R.string.Copyright)+year+" ");
		
		promoCodeField.addTextChangedListener(this);
		continueButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(promoCodeField.getText().length()>0){
			continueButton.setEnabled(true);
			continueButton.setBackgroundResource(R.color.btn_green);
			continueButton.setTextColor(getResources().getColor(R.color.btn_white));
		}else{

			continueButton.setEnabled(false);
			continueButton.setBackgroundResource(R.color.btn_white);
			continueButton.setTextColor(getResources().getColor(R.color.btn_txt_color));
		}
	}






}
