/*
 * An activity that lists every ConfigManager entry as a label followed by its editor, in a
 * vertical layout inside a scroll view. The menu loads or saves the fixed file fmconfig.txt in the
 * manager's save directory. Pressing back writes each editor's content into its entry, bracketed
 * by startUpdate and finishUpdate, before the default back handling runs.
 */
package com.cynetix.tappaladin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConfigScreen extends Activity 
{	
	private static final int Menu_Load = 0;
	private static final int Menu_Save = 1;
	
	private ScrollView mConfigView;
	private LinearLayout mConfigLayout;
	
	private String mSaveFilename;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        mSaveFilename = ConfigManager.getInstance().getSaveDirectory() + "/fmconfig.txt";
        
        mConfigView = new ScrollView(this);
        mConfigLayout = new LinearLayout(this);
        mConfigLayout.setOrientation(LinearLayout.VERTICAL);
        mConfigView.addView(mConfigLayout);

        readConfigValues();
        
        setContentView(mConfigView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        menu.add(0, Menu_Load, 0, "load from sdcard");
        menu.add(0, Menu_Save, 0, "save to sdcard");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case Menu_Load:
        	ConfigManager.getInstance().loadValuesFrom(mSaveFilename);
        	// The views are rebuilt because the existing editors still show the old values.
        	readConfigValues();
        	return true;
        	
        case Menu_Save:
        	// Saves the stored values, not unsaved edits in the views, since refresh runs only on
        	// back.
        	ConfigManager.getInstance().saveValuesTo(mSaveFilename);
        	return true;     
        }

        return super.onOptionsItemSelected(item);
    }

    private void readConfigValues()
    {
    	// Cleared first so a rebuild does not add a second copy of every row.
    	mConfigLayout.removeAllViews();
    	
        ConfigManager cm = ConfigManager.getInstance();
        int n = cm.getValuesCount();
        
        for(int i=0; i<n; ++i)
        {
        	TextView text = new TextView(this);
        	text.setText(cm.getNameAt(i));
        	mConfigLayout.addView(text);
        	cm.createViewAt(i, this, mConfigLayout);
        }
    }
    
    private void refresh()
    {
    	ConfigManager cm = ConfigManager.getInstance();
    	cm.startUpdate();
    	
        int n = mConfigLayout.getChildCount();
        
        // Children alternate label / editor; the editor follows its label
        for(int i=0; i<n; i+=2)
        {
        	// The entry index is i/2. For example, children 0 to 5 map to entries 0, 1 and 2, with
        	// editors at 1, 3 and 5.
        	cm.updateValueAt(i>>1, mConfigLayout.getChildAt(i+1));
        }
        
        cm.finishUpdate();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			refresh();
		}	
		// Returns the superclass result, so back keeps its default handling after refresh.
		return super.onKeyDown(keyCode, event);
	}
}
