package com.selvebex.fetalmovementcounter.provider;

public class ProviderUtil {
}
