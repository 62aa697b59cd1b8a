package com.selvebex.fetalmovementcounter.util;

public class Constants {
}
