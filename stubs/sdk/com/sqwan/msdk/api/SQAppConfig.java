package com.sqwan.msdk.api;

/** Stand-in for the SQwan SDK's app configuration; the wrapper only declares a field of it. */
public class SQAppConfig {
}
