/*
 * Lets the user edit text passed in by the launching intent and hands the edited text back. The OK
 * button puts it in the "text" extra and finishes with result code s_iActivityResultId rather than
 * RESULT_OK, so the caller must compare against that code.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.note7g.love.merge.R;

public class EnterActivity extends Activity{

    public static int s_iActivityResultId = 89762;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        // getExtras is null when the intent carries no extras, so the launcher must send a bundle;
        // only a missing "default" key falls back to empty text.
        Bundle bundle = getIntent().getExtras();
        String msg = bundle.getString("default");
        if(msg==null)msg="";
        SDKWrapper.n7jlog("EnterActivity:default:msg:"+msg);
        final EditText edit= findViewById(R.id.textView);
        edit.setText(msg);
        // Puts the cursor after the prefilled text.
        edit.setSelection(msg.length());
        Button bt_ok=findViewById(com.facebook.R.id.button);
        if(getLanguage().equals("zh")){
            bt_ok.setText("确定");
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg=edit.getText().toString();
                SDKWrapper.n7jlog("EnterActivity:msg:"+msg);
                Intent intent = new Intent();
                intent.putExtra("text", msg);
                setResult(s_iActivityResultId, intent);
                EnterActivity.this.finish();
            }
        });
    }
    private String getLanguage(){
        String language;
        // From API 24 the first entry of the configuration's locale list is used; earlier versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        }else{
            language = getResources().getConfiguration().locale.getLanguage();
        }
        return language;
    }
}
