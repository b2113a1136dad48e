/*
 * Builds a table of per-system check results from one encoded string passed as the first
 * parameter. The constructor splits that string on ';' into records and each record on ':' into
 * fields. Only records with exactly ten fields become a TargetCheckNode, through initNode, in
 * input order. getTableColumnDescriptors returns the full column set, leaving out the deferred
 * column once any record's sixth field is "nodef". A selection stored through
 * setTableColumnDescriptors replaces that full set, while the default and available column lists
 * hold only the mtms column.
 */
package com.ibm.dpsm.sfp.codeupdate.install.navigation;

import com.ibm.dpsm.sfp.codeupdate.install.databeans.PageCodeBase;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TargetCheckCollection
extends NavCollectionAdapter
implements INavTableColumnConstructor
{ 	

    //  Logger for tracing.
    private Logger logger = SFPCommonLogger.getLogger("CupdCommon");

    /**
     * Counts the nodes added so far and is appended to each node id; the first node gets 1.
     */
    private int selectOffset = 0;

	/**
	 * Cleared by any single record marked "nodef" and never set back, so one such record hides the
	 * deferred column for every row.
	 */
	private boolean showDeferred = true;

	/**
	 * Columns last chosen through setTableColumnDescriptors, or null while none were chosen.
	 */
	private List<INavTableColumnDescriptor> selectedColumnDescriptors = null;

	public TargetCheckCollection(IUserInterfaceActivationContext targets, String[] parms) 
	{

		// With null or empty parms the collection stays empty and only an error is logged.
		if (parms != null && parms.length > 0)
		{
	        logger.log(Level.INFO, "Creating collection for parms: '" + parms[0] + "'");

			String sysInfo = parms[0];
			// This sentinel value makes the constructor return early with no nodes.
			if (sysInfo.equals("ERROR_DO_NOT_PROCESS"))
			{
				logger.log(Level.SEVERE, "Error occured during processing of targets, not displaying target info collection.  Check for previous error messages in the log.");
				return;
			}

			// StringTokenizer skips empty tokens, so "r1;;r2" yields two records and a trailing
			// ';' adds none.
			StringTokenizer toker = new StringTokenizer(sysInfo,";");  
			while (toker.hasMoreElements()) 
			{
				String sysInfoLine = (String)toker.nextElement();
					
				// String.split drops trailing empty strings, so "M1:L:R:A:C:D:P:N:S:" gives nine
				// fields and is rejected, while "M1:L:passed:A:C:nodef:P:N:S:Y" gives ten, clears
				// showDeferred and adds one node.
				String[] sysInfoData = sysInfoLine.split(":");
		
				if (sysInfoData.length == 10)
				{
					if (sysInfoData[5].equals("nodef"))
					{
						showDeferred = false;
					}
					initNode(sysInfoData[0], sysInfoData[1], sysInfoData[2], sysInfoData[3], sysInfoData[4], sysInfoData[5], sysInfoData[6], sysInfoData[7], sysInfoData[8], sysInfoData[9]);
				}
				else
				{
					// A bad record is skipped and parsing continues with the next one; the whole
					// input string is logged.
					logger.log(Level.SEVERE, "Could not properly process target list.  Original target list: '" + parms[0] + "'");
				}
			}
		}
		else
		{
			logger.log(Level.SEVERE, "No home parms set for creation of target info collection");
		}
	}
	

	/**
	 * The argument order matches the record's field order and the TargetCheckNode constructor.
	 */
	public void initNode(String mtms, String licType, String ready, String applied, String committed, String deferred, String platformIPL, String nextIPL, String nextIPLSide, String mustCommit)
	{
		selectOffset++;
		// For example, the second node added with mtms "M1" gets the id "M1_2", so repeated mtms
		// values still get distinct ids.
		TargetCheckNodeId nodeId = new TargetCheckNodeId(
				TargetCheckNode.NODE_TYPE, mtms + "_" + selectOffset);// adding the offset to make each unique, but still sort
		// according to mtms
		
		TargetCheckNode node = new TargetCheckNode(nodeId, mtms, licType, ready, applied, committed, deferred, platformIPL, nextIPL, nextIPLSide, mustCommit);
		addNode(node);
	}
	
	
	/**
	 * Rebuilds a column from stored preference bytes, using the same resource bundle as the
	 * built-in columns.
	 */
	public INavTableColumnDescriptor newTableColumnDescriptor(byte[]
	                                                              tablePreferenceData)
{
	return new NavTableColumnDescriptor(tablePreferenceData,
			getClass().getClassLoader(), "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle");
}

	/**
	 * Offers only the default set, which is just the mtms column.
	 */
	public List getAvailableTableColumnDescriptors()
	{
		return getDefaultTableColumnDescriptors();
	}
	
	/**
	 *  Returns the collection label.
	 *  
	 *  @return  The label.
	 */
	public String getLabel() 
	{
        return PageCodeBase.getString("targetCheckCollectionLabel");
	}
	
	
	   /**
	    * Each column id must be one that TargetCheckNode.getProperty accepts, or that column's
	    * cells get a null property. The deferred column is added only when showDeferred is set.
	    * Columns chosen through setTableColumnDescriptors are returned in place of this set.
	    */
	   public List<INavTableColumnDescriptor> getTableColumnDescriptors()
	    {
	        if (selectedColumnDescriptors != null)
	        {
	        	return selectedColumnDescriptors;
	        }

	        // A new list is built on each call, in the same column order that
	        // TargetCheckNode.getProperties uses.
	        List<INavTableColumnDescriptor> columnDescriptorCurrentList = 
	                new ArrayList<INavTableColumnDescriptor>();

	        ClassLoader loader = getClass().getClassLoader();
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("mtms", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("licType", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("ready", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("applied", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("committed", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        if (showDeferred)
	        {
	        	columnDescriptorCurrentList.add(new NavTableColumnDescriptor("deferred", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        }
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("platformIPL", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("nextIPL", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("nextIPLSide", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));
	        columnDescriptorCurrentList.add(new NavTableColumnDescriptor("mustCommit", 0, loader, "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));

	        return columnDescriptorCurrentList;
	    }

	
	
	
    public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
    {
        List<INavTableColumnDescriptor> columnDescriptorDefaultList = 
            new ArrayList<INavTableColumnDescriptor>();

        columnDescriptorDefaultList.add(new NavTableColumnDescriptor("mtms", 0, getClass().getClassLoader(), "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle"));


        return columnDescriptorDefaultList;
    }

    public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns,
            boolean notifyListeners)
    {
    	// The columns are copied into a new list, so later changes to the caller's list do not
    	// alter the stored selection; listeners still receive the caller's own list.
    	List<INavTableColumnDescriptor> columnDescriptorCurrentList = 
            new ArrayList<INavTableColumnDescriptor>();

        for (Iterator iterator = columns.iterator(); iterator.hasNext();)
        {
            INavTableColumnDescriptor column =
                    (INavTableColumnDescriptor) iterator.next();
            
            columnDescriptorCurrentList.add(column);
        }
        selectedColumnDescriptors = columnDescriptorCurrentList;
        
        // When notifyListeners is false, the selection is stored but no change event is fired.
        if (notifyListeners)
        {
            fireCollectionColumnsChanged(columns);
        }
    }

    public void destroy() throws NavException
    {
        super.destroy();
    }

}
