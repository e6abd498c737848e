// Stand-in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk), which no package
// registry serves: the error type the failure callbacks carry.
package com.ironsource.mediationsdk.logger

class IronSourceError
