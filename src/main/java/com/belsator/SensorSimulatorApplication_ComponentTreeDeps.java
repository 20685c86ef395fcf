/*
 * Declares an empty final class that has no fields, methods or behaviour of its own.
 */
package com.belsator;

public final class SensorSimulatorApplication_ComponentTreeDeps {
}
