/*
 * Promotion screen that starts with the first of four images visible and has an install button.
 * After a network check, that button opens AppHelper.appLink through a view intent. A static Timer
 * shared by every instance is replaced on each creation and cancelled when the screen is left by
 * the back button or the back key. Nothing is scheduled on the timer here. Leaving the screen
 * plays a zoom exit animation.
 */
package destiny.photocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;

import unnamed.AppHelper;

public class MainPVMAdsActivity extends Activity {

    
    public ImageView switchImage1;
    public ImageView switchImage2;
    public ImageView switchImage3;
    public ImageView switchImage4;
    
    /**
     * The timer is static, so it outlives any single screen. A cancelled Timer cannot take new
     * tasks, which is why onCreate creates a fresh one after cancelling.
     */
    public static Timer timer = new Timer();

    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pvm_ads);
        
        
        
        switchImage1 = findViewById(R.id.img_switch_1);
        switchImage2 = findViewById(R.id.img_switch_2);
        switchImage3 = findViewById(R.id.img_switch_3);
        switchImage4 = findViewById(R.id.img_switch_4);
        switchImage1.setVisibility(View.VISIBLE);
        switchImage2.setVisibility(View.GONE);
        switchImage3.setVisibility(View.GONE);
        switchImage4.setVisibility(View.GONE);
        // timer is static, so each new screen cancels and replaces the shared instance; back and
        // close cancel it.
        timer.cancel();
        timer = new Timer();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                finish();
                overridePendingTransition(R.anim.nothing, R.anim.scale_zoom_in);
            }
        });

        findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no network, only the toast appears. With a network, the link opens and the
                // method returns early. An exception from parsing or starting the intent, such as
                // having no app to handle it, is swallowed silently.
                if (AppHelper.isNetworkAvailable(MainPVMAdsActivity.this)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.appLink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.nothing);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                Toast.makeText(MainPVMAdsActivity.this, "Please Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

   
    /**
     * Replaces the default back handling without calling super, and repeats the back button's
     * steps: cancel the timer, finish, then animate.
     */
    public void onBackPressed() {
         timer.cancel();
                finish();
                overridePendingTransition(R.anim.nothing, R.anim.scale_zoom_in);
    }

    

   
}
