/*
 * Shows and hides fragments of one activity through its support fragment manager, acting only on
 * fragments in the list that manager reported when this helper was built. Each show or hide is its
 * own committed transaction. hideAllFragmentsExceptThis hides every listed fragment except the
 * given one and any DrawerMenuFragment.
 */
package com.cyranex.activities.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyranex.activities.fragments.DrawerMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStackHelper
{
	public List<Fragment> fragmentStack=new ArrayList<>();
	public FragmentActivity activity;
	
	public FragmentStackHelper(FragmentActivity activity)
	{
		// The list comes from the fragment manager itself and replaces the empty ArrayList set at
		// the declaration.
		fragmentStack=activity.getSupportFragmentManager().getFragments();
		this.activity=activity;
	}
	
	public void showFragmentToUser(Fragment fragment)
	{
		if(isFragmentAdded(fragment))
		{
			activity.getSupportFragmentManager().beginTransaction().show(fragment).commit();
		}
		
	}
	public void hideFragmentFromUser(Fragment fragment)
	{
		if(isFragmentAdded(fragment))
		{
			activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
		}
		
	}
	public void hideAllFragmentsExceptThis(Fragment fragment)
        {	
		for(Fragment item:fragmentStack)
		{
			// Null entries are skipped before equals is called on them.
			if(item!=null)
			{
				if(!item.equals(fragment)&&!(item instanceof DrawerMenuFragment)) hideFragmentFromUser(item);					
			}		    
		}
	}
	public boolean isFragmentAdded(Fragment fragment)
	{
		// contains uses equals, so a fragment is matched by its equals method, not by tag or id.
		return fragmentStack.contains(fragment);
	}
}
