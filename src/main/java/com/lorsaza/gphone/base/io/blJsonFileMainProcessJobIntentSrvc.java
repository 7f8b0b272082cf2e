package com.lorsaza.gphone.base.io;

import unnamed.JsonFileService;

/**
 * Empty final subclass; all behaviour comes from JsonFileService.
 */
public final class blJsonFileMainProcessJobIntentSrvc extends JsonFileService {
}
