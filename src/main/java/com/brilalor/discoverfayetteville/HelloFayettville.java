/*
 * Declares an Activity whose creation only runs the base onCreate and sets no layout.
 */
package com.brilalor.discoverfayetteville;

import android.app.Activity;
import android.os.Bundle;

public class HelloFayettville extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
         super.onCreate(savedInstanceState);
	}
	
}
