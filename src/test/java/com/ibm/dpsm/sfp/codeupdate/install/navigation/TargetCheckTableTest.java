/*
 * Builds the target check table through ModelExtension from parm strings like those the results
 * page produces, and checks its node ids, properties, columns and readiness tasks. A record has
 * ten ':'-separated fields and records are separated by ';'. The default locale is set to English
 * for each test and restored after it, so column and task labels compare with English text.
 */
package com.ibm.dpsm.sfp.codeupdate.install.navigation;

import static org.junit.Assert.*;

import com.ibm.dpsm.sfp.coreplugin.LaunchNavTask;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavProperty;
import com.ibm.usmi.example.HostExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.myfaces.test.mock.MockFacesContext22;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TargetCheckTableTest {
	/**
	 * A record from the component field on, with "nodef" as its deferred level; each use prefixes
	 * an MTMS.
	 */
	private static final String ROW = ":FSP A:Passed:110:110:nodef:Not available:Not available:Permanent:No";
	private MockFacesContext22 faces;
	private Locale locale;

	@Before
	public void setUp() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		faces = HostExample.facesContext();
	}

	@After
	public void tearDown() {
		faces.release();
		Locale.setDefault(locale);
	}

	private static TargetCheckCollection table(String... parms) {
		// SFPCUINSTALL is the collection id the extension answers; other ids give null.
		return (TargetCheckCollection) new ModelExtension().getCollection("SFPCUINSTALL", parms);
	}

	private static List<String> ids(TargetCheckCollection table) {
		List<String> ids = new ArrayList<String>();
		for (NavNodeAdapter node : table.getNodes()) {
			ids.add(node.getNodeId().getUniqueId());
		}
		return ids;
	}

	private static List<String> columns(TargetCheckCollection table, boolean labels) {
		List<String> columns = new ArrayList<String>();
		for (INavTableColumnDescriptor column : table.getTableColumnDescriptors()) {
			columns.add(labels ? column.getLabel() : column.getId());
		}
		return columns;
	}

	private static LaunchNavTask readinessTask(NavNodeAdapter node) {
		return ((NavProperty) node.getProperty("ready")).getTask();
	}

	@Test
	public void eachRecordIsARowOfTenPropertiesWithAnIdCountingAcrossTheTable() {
		TargetCheckCollection table = table("M1:FSP A:Passed:110:110:120:111:112:Permanent:No;"
				+ "M1:FSP B:Failed:100:90:125:101:102:Temporary:Yes;M2:BPC:Passed:1:1:2:3:4:Permanent:No");
		// An id joins the MTMS and a counter that runs across the whole table, not per system, so
		// M2's only row is M2_3.
		assertEquals(Arrays.asList("M1_1", "M1_2", "M2_3"), ids(table));
		List<String> properties = new ArrayList<String>();
		for (INavProperty property : table.getNodes().get(1).getProperties()) {
			properties.add(property.getId() + "=" + property.getValue());
		}
		// Property ids and their order follow the fields of a record, one property per field.
		assertEquals(Arrays.asList("mtms=M1", "licType=FSP B", "ready=Failed", "applied=100", "committed=90", "deferred=125",
				"platformIPL=101", "nextIPL=102", "nextIPLSide=Temporary", "mustCommit=Yes"), properties);
		assertEquals(Arrays.asList("Machine Type-Model/Serial", "Component", "Readiness", "Applied Level", "Committed Level",
				"Deferred Level", "Platform IPL Level", "Next IPL Level", "Next IPL Side", "Commit Required"), columns(table, true));
	}

	@Test
	public void oneRowWithoutDeferredLevelHidesTheDeferredColumn() {
		// Only the middle row has "nodef" as its deferred level, and that one row is enough to
		// drop the deferred column although the others have 2.
		List<String> columns = columns(table("M1:FSP:Passed:1:1:2:1:1:Permanent:No;M2" + ROW + ";M3:FSP:Passed:1:1:2:1:1:Permanent:No"), false);
		assertEquals(Arrays.asList("mtms", "licType", "ready", "applied", "committed", "platformIPL", "nextIPL", "nextIPLSide", "mustCommit"), columns);
	}

	@Test
	public void aRowThatDidNotPassLinksItsReadinessToTheProblems() {
		// Only a row whose readiness is not Passed gets a "View problems" task on its readiness
		// property.
		TargetCheckCollection table = table("M1" + ROW + ";M2:FSP:Failed:1:1:nodef:1:1:Permanent:No");
		assertNull(readinessTask(table.getNodes().get(0)));
		assertEquals("View problems", readinessTask(table.getNodes().get(1)).getLabel());
	}

	@Test
	public void malformedRecordsAreSkippedAndTheOthersKept() {
		// Nine fields, or ten with the last one empty, are both dropped, and the counter skips
		// them: M4's row is number 2.
		String nineFields = "M2:FSP:Passed:1:1:1:1:1:Permanent";
		String emptyLast = "M3:FSP:Passed:1:1:1:1:1:Permanent:";
		assertEquals(Arrays.asList("M1_1", "M4_2"), ids(table("M1" + ROW + ";" + nineFields + ";" + emptyLast + ";M4" + ROW)));
	}

	@Test
	public void errorMarkerOrNoParmsGiveAnEmptyTableAndAnUnknownIdNoTable() {
		// The error marker, a null array and no parms at all each give a table with no nodes.
		assertEquals(0, table("ERROR_DO_NOT_PROCESS").getNodes().size());
		assertEquals(0, table((String[]) null).getNodes().size());
		assertEquals(0, table().getNodes().size());
		assertNull(new ModelExtension().getCollection("OTHER", new String[] { "M1" + ROW }));
	}

	@Test
	public void nodeIdsAreEqualByUniqueIdAlone() {
		// Equality looks only at the unique id, so a node of another type with the same id is
		// equal; AB and BA share a hash code but equals still tells them apart.
		TargetCheckNodeId ab = new TargetCheckNodeId(TargetCheckNode.NODE_TYPE, "AB");
		TargetCheckNodeId otherType = new TargetCheckNodeId("Frame", "AB");
		TargetCheckNodeId ba = new TargetCheckNodeId(TargetCheckNode.NODE_TYPE, "BA");
		assertEquals(ab, otherType);
		assertEquals(ab.hashCode(), otherType.hashCode());
		assertEquals(ab.hashCode(), ba.hashCode());
		assertNotEquals(ab, ba);
	}
}
