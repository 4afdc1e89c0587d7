package com.norvotec.it.sample;

import com.norvotec.it.base.BaseIntegrationTestCase;

/**
 * A subclass whose name breaks the naming rule.
 */
public class Misnamed extends BaseIntegrationTestCase {
}
