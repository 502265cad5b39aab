/* Stand-in for the device OAID SDK's native library (libmsaoaidsec.so) that YoFiApp, YuMingApp and
   YofiOaidDemoHelper load: it only has to load; the OAID itself comes from stubs/oaidservice. */
